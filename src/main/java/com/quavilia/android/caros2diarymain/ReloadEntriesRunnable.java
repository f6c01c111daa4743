/*
 * Runs on the thread started by reloadEntries: it builds month rows through fetchEntriesTo, which
 * also sets rangeEnd, and posts them to replaceHandler. what carries the mode, 1 to replace the
 * whole list and 2 to insert before the footer. arg1 and arg2 carry the saved first visible index
 * and its pixel top, which ReplaceEntriesHandler restores; a negative index leaves the scroll
 * alone.
 */
package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.os.Message;

import java.util.ArrayList;

// Loads the entries that replace the list or follow the current range
class ReloadEntriesRunnable implements Runnable
{
    final DiaryListFragment owner;
    final Context context;
    final long startTime;
    final long endTime;
    final boolean replace;
    final int firstVisible;
    final int topOffset;

    ReloadEntriesRunnable(DiaryListFragment diaryListFragment, Context applicationContext, long start, long end, boolean replace, int index, int top)
    {
        owner = diaryListFragment;
        context = applicationContext;
        startTime = start;
        endTime = end;
        this.replace = replace;
        firstVisible = index;
        topOffset = top;
    }

    @Override
    public synchronized void run()
    {
        ArrayList tempList = new ArrayList();
        owner.fetchEntriesTo(context, startTime, endTime, tempList);
        Message msg = owner.replaceHandler.obtainMessage();
        if(replace)
        {
            msg.what = 1;
        }
        else
        {
            msg.what = 2;
        }
        msg.arg1 = firstVisible;
        msg.arg2 = topOffset;
        msg.obj = tempList;
        owner.replaceHandler.sendMessage(msg);
    }
}
