/*
 * Started on its own thread by requestPlanSync. Under BaseActivity.lock it calls onPlanUpdated on
 * each registered activity with planSyncCount as read at that moment, then sends the plan notice
 * outside the lock.
 */
package com.quavilia.android.caros2diarylib;

import android.content.Context;

import java.util.Iterator;

final class NotifyPlanTask implements Runnable {
	final Context context;
	NotifyPlanTask(Context context) {			
		this.context = context;
	}
	public void run() {
		synchronized (BaseActivity.lock) {
			for (Iterator it = BaseActivity.activities.iterator(); it.hasNext();) {
				((BaseActivity) it.next()).onPlanUpdated(BaseActivity.planSyncCount);
			}
		}
		BaseActivity.sendPlanNotice(context);
	}
}
