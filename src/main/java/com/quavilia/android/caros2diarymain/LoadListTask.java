/*
 * Runnable that loads a time range off the UI thread. run fills a fresh list through
 * owner.fillRangeEntries for fromTime to toTime and hands it to owner.refreshHandler in a message
 * with what = 1 and the list in obj, so the list is consumed on the handler's thread.
 */
package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.os.Message;

import java.util.ArrayList;

/**
 * Asynchronous task for event range loading 
 *
 */
class LoadListTask implements Runnable{
	
	final PlannerListFragment2 owner;
	final Context context;
	final long fromTime;
	final long toTime;
	
	LoadListTask(PlannerListFragment2 owner, Context context, long fromTime, long toTime){
		this.owner = owner;
		this.context = context;
		this.fromTime = fromTime;
		this.toTime = toTime;
	}
	
	@Override
	public synchronized void run() {
		// A new list per run means the posted message never shares its list with another run.
		ArrayList dataRows = new ArrayList();
		owner.fillRangeEntries(context, fromTime, toTime, dataRows);
		Message msg = owner.refreshHandler.obtainMessage();
		msg.what = 1;
		msg.obj = dataRows;
		owner.refreshHandler.sendMessage(msg);
	}

}
