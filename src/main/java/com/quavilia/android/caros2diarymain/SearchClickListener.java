/*
 * Opens a CalendarSelectorDialog seeded with the search's sessionCount and fileList, and gives it
 * a SearchResultRunnable as callback to write the choice back.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;

class SearchClickListener implements View.OnClickListener
{
    final Search_ListActivity owner;

    SearchClickListener(Search_ListActivity activity)
    {
        owner = activity;
    }

    @Override
    public void onClick(View v)
    {
        CalendarSelectorDialog dialog=new CalendarSelectorDialog(owner, owner.searchData.sessionCount, owner.searchData.fileList);
        Runnable runnable=new SearchResultRunnable(this, dialog);
        dialog.showWithCallback(runnable);
    }
}
