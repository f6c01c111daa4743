/*
 * Sorts Integer values ascending by returning the difference of their int values, so compare(3, 5)
 * gives -2 and 3 sorts first; a null element fails on unboxing.
 */
package com.quavilia.android.calendar;

import java.util.Comparator;

class IntegerComparator implements Comparator {
	final PlannerDataManager	dataManager;
	IntegerComparator(PlannerDataManager pdatamanager) {
		dataManager = pdatamanager;
	}

	@Override
	public int compare(Object homescreeneventitem, Object homescreeneventitem1) {
		return compareIntegers((Integer)homescreeneventitem, (Integer)homescreeneventitem1);
	}

	public int compareIntegers(Integer integer, Integer integer1) {
		return integer.intValue() - integer1.intValue();
	}

}
