/*
 * Runnable that pulls planner entries for a time range and posts them to owner.loadHandler. The
 * message has what = 1 for an initial load and 2 otherwise, and carries the two caller ints
 * unchanged in arg1 and arg2. owner.p() is checked before and after the fetch; when it returns
 * true, the task sets owner.stopped and posts nothing.
 */
package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.os.Message;

import java.util.ArrayList;

/**
 * Asynchronous task for pulling new entries from planner data storage for the list fragment
 * 
 *
 */
class RefreshListTask implements Runnable{
	
	final PlannerListFragment2 owner;
	final Context context;
	final long fromTime;
	final long toTime;
	/**
	 * Chooses the message code: true gives what = 1, false gives what = 2.
	 */
	final boolean isInitialLoad;
	final int firstArg;
	final int secondArg;
	
	RefreshListTask(PlannerListFragment2 owner, Context context, long fromTime, long toTime
			, boolean isInitialLoad, int firstArg, int secondArg ){
		this.owner = owner;
		this.context = context;
		this.fromTime = fromTime;
		this.toTime = toTime;
		this.isInitialLoad = isInitialLoad;
		this.firstArg = firstArg;
		this.secondArg = secondArg;
	}
	
	
	@Override
	public synchronized void run() {
		if(owner.p()){
			owner.stopped = true;
			return;
		}
		
		ArrayList dataRows = new ArrayList();
		owner.fillRangeEntriesFromPlanner(context, fromTime, toTime, dataRows);
		// Checked again after the fetch, which may take long, so a result is dropped if the
		// condition became true in the meantime.
		if(owner.p()){
			owner.stopped = true;
			return;			
		}
		
		
		Message msg = owner.loadHandler.obtainMessage();
		
		if(isInitialLoad){
			msg.what = 1;
		} else {
			msg.what = 2;
		}
		
		// arg1 and arg2 are passed through untouched so the handler can tell which request this
		// result answers.
		msg.arg1 = firstArg;
		msg.arg2 = secondArg;
		msg.obj = dataRows;

		owner.loadHandler.sendMessage(msg); 
	}

}
