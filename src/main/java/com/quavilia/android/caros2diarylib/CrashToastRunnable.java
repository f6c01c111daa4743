/*
 * Shows the crash toast from a fresh thread. Looper.prepare gives the thread the message queue
 * that Toast needs, and Looper.loop keeps it running until the process is killed.
 */
package com.quavilia.android.caros2diarylib;

import android.os.Looper;
import android.widget.Toast;

class CrashToastRunnable implements Runnable {

	final CrashHandler handler;
	final String message;

	CrashToastRunnable(CrashHandler owner, String a1) {
		this.handler = owner;
		this.message = a1;
	}

	@Override
	public void run() {
		Looper.prepare();
		Toast.makeText(handler.context.getApplicationContext(), 
				message, 
				Toast.LENGTH_SHORT)
				.show();
		Looper.loop();
	}
}
