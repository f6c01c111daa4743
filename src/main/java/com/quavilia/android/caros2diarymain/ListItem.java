/*
 * Serializable row model for the calendar list. kind picks the row layout, sortOrder decides
 * whether the action button shows, and color holds the calendar for kind 1 rows. copy also copies
 * color through its own copy method.
 */
package com.quavilia.android.caros2diarymain;

import java.io.Serializable;

import com.quavilia.android.plannerbasedef.CalendarConfig;

public class ListItem implements Serializable {
	public int kind;
	public int sortOrder;
	public String title;
	public CalendarConfig color;
	public boolean enabled;
	
	@Override
	public Object clone() {
		return copy();
	}

	public ListItem copy() {
		final ListItem result = new ListItem();
		result.kind = kind;
		result.sortOrder = sortOrder;
		result.title = title;
		if (color != null) {
			result.color = color.copy();
		}
		result.enabled = enabled;
		return result;
	}
}
