/*
 * Started on its own thread by requestSync. Under BaseActivity.lock it calls onRefreshed on each
 * registered activity with syncCount as read at that moment, then sends the schedule notice
 * outside the lock.
 */
package com.quavilia.android.caros2diarylib;

import android.content.Context;

import java.util.Iterator;

final class NotifyScheduleTask implements Runnable {
	final Context context;
	NotifyScheduleTask(Context context) {			
		this.context = context;
	}
	public void run() {
		synchronized (BaseActivity.lock) {
			for (Iterator it = BaseActivity.activities.iterator(); it.hasNext();) {
				((BaseActivity) it.next()).onRefreshed(BaseActivity.syncCount);
			}
		}
		BaseActivity.sendScheduleNotice(context);
	}
}
