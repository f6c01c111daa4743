/*
 * Forwards a click to the search activity's refreshResults, passing its application context.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;

class SearchRefreshClickListener implements View.OnClickListener
{
    final Search_ListActivity owner;

    SearchRefreshClickListener(Search_ListActivity activity)
    {
        owner = activity;
    }

    @Override
    public void onClick(View v)
    {
        owner.refreshResults(owner.getApplicationContext());
    }
}
