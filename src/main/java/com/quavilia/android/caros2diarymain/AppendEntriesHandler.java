/*
 * Takes rows loaded for earlier months, inserts them just below the top header, and marks that
 * header expanded. It then refreshes the adapter and moves the selection down by the number of
 * rows added.
 */
package com.quavilia.android.caros2diarymain;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class AppendEntriesHandler extends Handler
{
    final DiaryListFragment owner;

    AppendEntriesHandler(DiaryListFragment diaryListFragment)
    {
        owner = diaryListFragment;
    }

    @Override
    public void handleMessage(Message msg)
    {
        ArrayList list = (ArrayList) msg.obj;

        owner.entries.addAll(1, list);
        owner.expandTopHeader(owner.entries);
        owner.listAdapter.notifyDataSetChanged();
        int topOffset = list.size();
        owner.listView.setSelection(topOffset);
        owner.scrollToPendingSelection();
        owner.onListUpdated();
    }
}
