/*
 * Ends the process after a crash. It polls every 100 ms until the handler's pendingDelayMs reaches
 * zero and the report thread, if any, has finished. It then opens the exit dialog if asked and
 * kills its own process, followed by System.exit.
 */
package com.quavilia.android.caros2diarylib;

import android.os.Process;

class ExitProcessRunnable implements Runnable {

	final CrashHandler handler;
	final Thread waitThread;
	final boolean showDialog;
	final long crashTime;
	final String userMessage;
	final String errorMessage;

	ExitProcessRunnable(CrashHandler owner, Thread a1, boolean a2, String a3, String a4, long a5) {
		this.handler = owner;
		this.waitThread = a1;
		this.showDialog = a2;
		this.userMessage = a3;
		this.errorMessage = a4;
		this.crashTime = a5;
	}

	@Override
	public void run() {
		while (handler.pendingDelayMs > 0 || waitThread != null && waitThread.isAlive()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException x) {
				x.printStackTrace();
			}
		}
		if (showDialog) {
			handler.startExitDialog(userMessage, errorMessage, crashTime);
		}
		Process.killProcess(Process.myPid());
		System.exit(0);
	}
}
