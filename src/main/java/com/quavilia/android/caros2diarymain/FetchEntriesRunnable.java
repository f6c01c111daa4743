/*
 * Runs on the thread started by prependEntries. It builds month rows for startTime..endTime into a
 * new list through fetchEntriesFrom, which also moves rangeStart, then posts the list with what 1
 * to appendHandler. That handler inserts the list below the top header on its own thread.
 */
package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.os.Message;

import java.util.ArrayList;

// Loads the entries placed before the current range
class FetchEntriesRunnable implements Runnable
{
    final DiaryListFragment owner;
    final Context context;
    final long startTime;
    final long endTime;

    FetchEntriesRunnable(DiaryListFragment diaryListFragment, Context applicationContext, long start, long end)
    {
        owner = diaryListFragment;
        context = applicationContext;
        startTime = start;
        endTime = end;
    }

    @Override
    public synchronized void run()
    {
        ArrayList tempList = new ArrayList();
        owner.fetchEntriesFrom(context, startTime, endTime, tempList);
        Message msg = owner.appendHandler.obtainMessage();
        msg.what = 1;
        msg.obj = tempList;
        owner.appendHandler.sendMessage(msg);
    }
}
