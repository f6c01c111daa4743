/*
 * Started on its own thread by requestDataTypeSync. While holding BaseActivity.lock, it calls
 * onDataTypeUpdated on each registered activity with the type and the counter's current value. It
 * then asks the widget service, outside the lock, to update for that type.
 */
package com.quavilia.android.caros2diarylib;

import android.content.Context;

import java.util.Iterator;

final class NotifyDataTypeTask implements Runnable {
	final int dataType;
	final Context context;
	NotifyDataTypeTask(int dataType, Context context) {
		this.dataType = dataType;
		this.context = context;
	}
	
	public void run() {			
		synchronized (BaseActivity.lock) {
			for (Iterator it = BaseActivity.activities.iterator(); it.hasNext();) {
				((BaseActivity) it.next()).onDataTypeUpdated(this.dataType, 
						BaseActivity.dataTypeSyncCount);
			}
		}
        BaseActivity.sendDataTypeNotice(context,dataType);
	}
}
