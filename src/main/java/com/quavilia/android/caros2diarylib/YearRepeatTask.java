/*
 * Each run adds a year, marks the dialog changed, counts the repeat and reposts itself to
 * yearPlusHandler 100 ms later, until it is removed.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;

class YearRepeatTask implements Runnable{
	final DateSelectorDialog3 dialog;
        YearRepeatTask(DateSelectorDialog3 dialog){
        	this.dialog=dialog;
        }
	public void run(){       
    	dialog.addYear(1);
    	dialog.changed=true;		
		dialog.yearPlusCount++;
    	dialog.yearPlusHandler.postAtTime(this, SystemClock.uptimeMillis()+100);
    }
}
