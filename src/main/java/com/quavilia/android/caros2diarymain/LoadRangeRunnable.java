/*
 * Background job for prepending earlier months: run fills a new list through the owner's fillRange
 * for the given key span, then posts it as message 1 to prependHandler, which inserts it on that
 * handler's thread after the top row.
 */
package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.os.Message;

import java.util.ArrayList;

	class LoadRangeRunnable implements Runnable {
		final PlannerListFragment owner;
		final Context context;
		final long rangeStart;
		final long rangeEnd;
		LoadRangeRunnable(PlannerListFragment owner, Context context, long rangeStart, long rangeEnd){
			this.owner = owner;
			this.context = context;
			this.rangeStart = rangeStart;
			this.rangeEnd = rangeEnd;
		}
		@Override
		public synchronized void run(){
			ArrayList list = new ArrayList();
			owner.fillRange(context, rangeStart, rangeEnd, list);
			Message msg = owner.prependHandler.obtainMessage();
			msg.what = 1;
			msg.obj = list;
			owner.prependHandler.sendMessage(msg);
		}
	}
