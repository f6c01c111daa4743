/*
 * Lowers the handler's pendingDelayMs by 100 every 100 ms until it is zero or below, so a value of
 * 3000 ends after about 30 steps.
 */
package com.quavilia.android.caros2diarylib;

class DelayCountdownRunnable implements Runnable {

	final CrashHandler handler;

	DelayCountdownRunnable(CrashHandler owner) {
		this.handler = owner;
	}

	@Override
	public void run() {
		while (handler.pendingDelayMs > 0) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.pendingDelayMs = handler.pendingDelayMs - 100;
		}
	}
}
