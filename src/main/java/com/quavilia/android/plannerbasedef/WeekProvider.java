/*
 * Supplies the week rules that CrashReporter uses in place of Calendar defaults once it is
 * registered with setWeekProvider.
 */
package com.quavilia.android.plannerbasedef;

public interface WeekProvider {

	int getFirstDayOfWeek();
	int getMinimalDaysInFirstWeek();

}
