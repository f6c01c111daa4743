/*
 * Applies rows posted by ReloadEntriesRunnable on the handler's thread. Under entriesLock it
 * either replaces entries or inserts before the last row, then re-ensures and expands the footer
 * and header. After that it refreshes the adapter, restores the saved scroll and jumps to any
 * pending month.
 */
package com.quavilia.android.caros2diarymain;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class ReplaceEntriesHandler extends Handler
{
    final DiaryListFragment owner;

    ReplaceEntriesHandler(DiaryListFragment diaryListFragment)
    {
        owner = diaryListFragment;
    }

    @Override
    public void handleMessage(Message msg)
    {
        ArrayList list = (ArrayList) msg.obj;

        synchronized(owner.entriesLock)
        {
            if(msg.what == 1)
            {
                owner.entries.clear();
                owner.entries.addAll(list);
            }
            else
            {
                int size=owner.entries.size();
                // Inserts before the last row, the footer: size 5 gives index 4, size 1 gives 0,
                // and size 0 stays 0 instead of -1.
                if(size<2) size=0; else size--;
                owner.entries.addAll(size, list);
            }
            owner.expandBottomFooter(owner.entries);
            owner.expandTopHeader(owner.entries);
        }
        owner.listAdapter.notifyDataSetChanged();
        int firstVisible=msg.arg1;
        int topOffset = msg.arg2;
        if(firstVisible < 0)
        {
            // Do not change scroll position
        }
        else
        {
            owner.listView.setSelectionFromTop(firstVisible, topOffset);
        }
        owner.scrollToPendingSelection();
        owner.onListUpdated();
    }
}
