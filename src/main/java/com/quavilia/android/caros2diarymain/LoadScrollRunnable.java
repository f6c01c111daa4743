/*
 * Background job that fills a list through fillRangeAppend and posts it to replaceHandler, with
 * what set to 1 to replace entries or 2 to append later months.
 */
package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.os.Message;

import java.util.ArrayList;

	class LoadScrollRunnable implements Runnable {
		final PlannerListFragment owner;
		final Context context;
		final long rangeStart;
		final long rangeEnd;
		final boolean replace;
		final int scrollPosition;
		final int scrollOffset;
		LoadScrollRunnable(PlannerListFragment owner, Context context, long rangeStart, long rangeEnd, boolean replace, int scrollPosition, int scrollOffset){
			this.owner = owner;
			this.context = context;
			this.rangeStart = rangeStart;
			this.rangeEnd = rangeEnd;
			this.replace = replace;
			this.scrollPosition = scrollPosition;
			this.scrollOffset = scrollOffset;
		}
		@Override
		public synchronized void run(){
			ArrayList list = new ArrayList();
			owner.fillRangeAppend(context, rangeStart, rangeEnd, list);
			Message msg = owner.replaceHandler.obtainMessage();
			int what;
			if(replace){
				what = 1;
			} else {
				what = 2;
			}
			msg.what = what;
			// The first visible position and its pixel offset were captured before the load, so
			// ReplaceHandler can restore the scroll once the rows change.
			msg.arg1 = scrollPosition;
			msg.arg2 = scrollOffset;
			msg.obj = list;
			owner.replaceHandler.sendMessage(msg);
		}
	}
