/*
 * Adapts PlannerDataManager to WeekProvider, reading its firstDayOfWeek and minimalDaysInFirstWeek
 * fields on each call so later changes to them are seen.
 */
package com.quavilia.android.calendar;

import com.quavilia.android.plannerbasedef.WeekProvider;

class RangeBounds implements WeekProvider {
	final PlannerDataManager	dataManager;
	RangeBounds(PlannerDataManager pdatamanager) {
		dataManager = pdatamanager;
	}

	@Override
	public int getFirstDayOfWeek() {
		return dataManager.firstDayOfWeek;
	}

	@Override
	public int getMinimalDaysInFirstWeek() {
		return dataManager.minimalDaysInFirstWeek;
	}
}
