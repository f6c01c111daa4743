/*
 * Holds the views of one calendar list row for its adapter: the row is stored first, then each
 * getter finds its child (check box, title, color circle or status text) by id on its first call
 * and returns that same instance afterwards.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.graphiclib.CircleView;

/**
 * Caches the child views of one CalendarListAdapter row. bindViews must be called before any
 * getter; each view is looked up once.
 */
class CalendarRowHolder {
	private View rowView;
	private CheckBox checkBox;
	private TextView titleView;
	private CircleView colorView;
	private TextView statusView;
	final CalendarListAdapter adapter;

	CalendarRowHolder(CalendarListAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Stores the row only; no lookup happens here, so a getter called before this fails on the
	 * null row.
	 */
	void bindViews(View row) {
		rowView = row;
	}

	CheckBox getCheckBox() {
		if (checkBox == null) {
			checkBox = (CheckBox) rowView.findViewById(ViewIds.checkbox1);
		}
		return checkBox;
	}

	TextView getTitleView() {
		if (titleView == null) {
			titleView = (TextView) rowView.findViewById(ViewIds.text1);
		}
		return titleView;
	}

	CircleView getColorView() {
		if (colorView == null) {
			colorView = (CircleView) rowView.findViewById(ViewIds.circleview1);
		}
		return colorView;
	}

	TextView getStatusView() {
		if (statusView == null) {
			statusView = (TextView) rowView.findViewById(ViewIds.text2);
		}
		return statusView;
	}
}
