package com.quavilia.android.caros2diary.alarm;

import java.util.ArrayList;

/**
 * What one pass over the due alerts found: the alerts left fired, how many event instances were
 * seen and how many alerts went from scheduled to fired in this pass.
 */
public class AlarmBatch {
	public ArrayList<AlarmRecord> alarms = new ArrayList<AlarmRecord>();
	public int instanceCount;
	public int newAlarmCount;
}
