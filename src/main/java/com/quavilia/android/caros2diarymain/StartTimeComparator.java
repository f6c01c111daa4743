/*
 * Orders EventRecord objects by ascending startTime; compare casts both arguments, so any other
 * type throws ClassCastException.
 */
package com.quavilia.android.caros2diarymain;

import com.quavilia.android.plannerbasedef.EventRecord;

import java.util.Comparator;

class StartTimeComparator implements Comparator {
    final MonthTasksView renderer;

    StartTimeComparator(MonthTasksView renderer) {
        this.renderer = renderer;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return Long.compare(((EventRecord)lhs).startTime, ((EventRecord)rhs).startTime);
    }

    /**
     * Separate from compare, which never looks at titles, so records with equal start times
     * compare as 0 there.
     */
    public int compareByTitle(EventRecord x, EventRecord y) {
        return x.title.compareTo(y.title);
    }
}
