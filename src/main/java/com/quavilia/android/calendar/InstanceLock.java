package com.quavilia.android.calendar;

/**
 * Its class object is the monitor PlannerDataManager.getInstance takes while it builds the
 * singleton.
 */
class InstanceLock {
}
