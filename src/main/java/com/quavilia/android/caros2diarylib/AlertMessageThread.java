/*
 * Hands one message to the alert service's processMessage on its own thread, holding the shared
 * CrashReporter lock for the whole call.
 */
package com.quavilia.android.caros2diarylib;

import android.content.Context;

import com.quavilia.android.calendar.AppUtils;
import com.quavilia.android.plannerbasedef.CrashReporter;

class AlertMessageThread extends Thread {

	final AlertServiceBradadex alertService;
	private Context context;
	private String message;

	public AlertMessageThread(AlertServiceBradadex alertService_, Context context_, String a_message) {
		alertService = alertService_;
		context = context_;
		message = a_message;
	}
	
	public void run() {
		super.run();
		synchronized(CrashReporter.LOCK)
		{
			try {
				alertService.processMessage(message);
			} catch(Exception e) {
				// Any exception is logged with the stored context, and the thread then ends
				// normally.
				String string = String.format("Exception processMessage");
				AppUtils.logError(context, e, string);
			}
		}
	}

}
