package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.Time;
import android.widget.ArrayAdapter;

import com.quavilia.android.caros2diarylib.ArrayResIds;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time zone choices of the editor. It first lists the current zone and the device zone; showAll
 * replaces that short list by every zone of the timezone_values/timezone_labels arrays.
 */
class TimezoneAdapter extends ArrayAdapter<ContentsListItem> {
	private final ArrayList<ContentsListItem> allZones = new ArrayList<ContentsListItem>();
	private String currentId;

	TimezoneAdapter(Context context, String currentTzId) {
		super(context, android.R.layout.select_dialog_singlechoice);
		Resources res = context.getResources();
		String[] ids = res.getStringArray(ArrayResIds.timezone_values);
		String[] labels = res.getStringArray(ArrayResIds.timezone_labels);
		for (int i = 0; i < ids.length && i < labels.length; i++) {
			allZones.add(new ContentsListItem(ids[i], labels[i]));
		}
		setTimezone(currentTzId);
	}

	/** Points the short list at the given zone. */
	void setTimezone(String timezoneId) {
		currentId = timezoneId;
		clear();
		add(rowFor(timezoneId));
		String deviceId = Time.getCurrentTimezone();
		if (!deviceId.equals(timezoneId)) {
			add(rowFor(deviceId));
		}
	}

	/** Shows every known zone; a current zone missing from the arrays stays at the top. */
	void showAll() {
		clear();
		if (currentId != null && indexIn(allZones, currentId) < 0) {
			add(rowFor(currentId));
		}
		addAll(allZones);
	}

	int indexOfTimezone(String timezoneId) {
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i).timezoneId.equals(timezoneId)) {
				return i;
			}
		}
		return -1;
	}

	private ContentsListItem rowFor(String timezoneId) {
		int i = indexIn(allZones, timezoneId);
		if (i >= 0) {
			return allZones.get(i);
		}
		String name = TimeZone.getTimeZone(timezoneId).getDisplayName(false, TimeZone.LONG, Locale.getDefault());
		return new ContentsListItem(timezoneId, name);
	}

	private static int indexIn(ArrayList<ContentsListItem> rows, String timezoneId) {
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).timezoneId.equals(timezoneId)) {
				return i;
			}
		}
		return -1;
	}
}
