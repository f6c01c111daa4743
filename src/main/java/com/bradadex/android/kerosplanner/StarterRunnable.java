/*
 * Runnable that has the given starter open its month-week view first and then finish.
 */
package com.bradadex.android.kerosplanner;

class StarterRunnable implements Runnable
{
	final BradadexMainStarter starter;
	StarterRunnable( BradadexMainStarter starter ) { this.starter=starter; }
	@Override public void run() {
		starter.openMonthWeekView();
		starter.finish();
	}
}
