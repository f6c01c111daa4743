/*
 * Orders EventRecord objects by startTime and falls back to EventRecord.compareTitles when the
 * start times are equal.
 */
package com.quavilia.android.caros2diarymain;

import com.quavilia.android.plannerbasedef.EventRecord;

import java.util.Comparator;

class TimeThenTitleComparator implements Comparator {
    final MonthTasksView renderer;

    TimeThenTitleComparator(MonthTasksView renderer) {
        this.renderer = renderer;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByTimeThenTitle((EventRecord)lhs, (EventRecord)rhs);
    }

    public int compareByTimeThenTitle(EventRecord x, EventRecord y) {
        int compareResult;
        // Example: start times 900 and 1000 give -1 without looking at titles; only equal start
        // times reach the title comparison.
        if (x.startTime > y.startTime)
            compareResult = 1;
        else if (x.startTime < y.startTime)
            compareResult = -1;
        else
            compareResult = EventRecord.compareTitles(x.title, y.title);
        return compareResult;
    }
}
