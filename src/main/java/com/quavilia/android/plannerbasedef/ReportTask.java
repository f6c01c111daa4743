/*
 * Runnable that uploads one report map through ReportUploader.sendException. The reply is
 * discarded and any exception is swallowed, so a failed upload ends the thread quietly.
 */
package com.quavilia.android.plannerbasedef;

import com.quavilia.android.net.ParamMap;

final class ReportTask implements Runnable {

	final ParamMap report;
	
	ReportTask(ParamMap report) {
		this.report = report;
	}
	
	@Override
	public void run() {
		
		try {
			ReportUploader.sendException(report);
		} catch (Exception e) {
			// Ignore it
		}
		
	}
	
}
