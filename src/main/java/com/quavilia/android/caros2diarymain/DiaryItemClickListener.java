/*
 * Turns taps on the diary list's edge rows into loads: viewType 6 (top header) calls prependMonth,
 * and viewType 7 (bottom footer) calls appendMonth. A tap on any other row does nothing.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;
import android.widget.AdapterView;

import com.quavilia.android.plannerbasedef.DatedEventRecord;

class DiaryItemClickListener implements AdapterView.OnItemClickListener
{
    final DiaryListFragment owner;

    DiaryItemClickListener(DiaryListFragment diaryListFragment)
    {
        owner = diaryListFragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long l)
    {
        DatedEventRecord record=(DatedEventRecord)owner.entries.get(position);
        // open header row
        if(record.viewType==6)
        {
            owner.prependMonth();
        }
        // open footer row
        if(record.viewType==7)
        {
            owner.appendMonth();
        }
    }

}
