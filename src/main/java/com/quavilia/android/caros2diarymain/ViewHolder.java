/*
 * Holds one list row's child views for DisplayCalendarAdapter, which keeps it in the row's tag.
 * setRootView must come before any getter. Each getter finds its view by id on that root once and
 * caches it, but a null result, as for an id missing from the row's layout, is looked up again on
 * every call.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.graphiclib.CircleView;

/**
 *  アイテムのViewHolder
 */
public class ViewHolder {

	private View rootView;
	private TextView textView;
	private CheckBox checkBox;
	private CircleView circleView;
	final DisplayCalendarAdapter adapter;

	
	protected ViewHolder(DisplayCalendarAdapter outerClass) {
		adapter = outerClass;
	}
	
	public void setRootView(View rootView) {
		this.rootView = rootView;
	}

	public TextView getTextView() {

		if (textView == null) {
			textView = (TextView) rootView.findViewById(ViewIds.text1);
		}

		return textView;
	}

	public CheckBox getCheckBox() {

		if(checkBox == null) {
			checkBox = (CheckBox) rootView.findViewById(ViewIds.checkbox1);
		}

		return checkBox;
	}

	public CircleView getCircleView() {

		if(circleView == null) {
			circleView = (CircleView) rootView.findViewById(ViewIds.circleview1);
		}

		return circleView;
	}
	

}
