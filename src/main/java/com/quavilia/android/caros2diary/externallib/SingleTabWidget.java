package com.quavilia.android.caros2diary.externallib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * A tab strip that works without a TabHost: each addTab inflates the indicator layout with the
 * title, and a tap or setSelectedTab selects the tab and tells the OnTabChangedListener.
 */
public class SingleTabWidget extends TabWidget {
	private int indicatorLayout;
	private boolean fillWidth;
	private OnTabChangedListener listener;

	public SingleTabWidget(Context context) {
		super(context);
	}

	public SingleTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * layoutRes is the indicator layout (a TextView, or a layout holding one); with fill the tabs
	 * share the width equally.
	 */
	public void setIndicatorLayout(int layoutRes, boolean fill) {
		indicatorLayout = layoutRes;
		fillWidth = fill;
	}

	public void addTab(String title) {
		View indicator = LayoutInflater.from(getContext()).inflate(indicatorLayout, this, false);
		TextView text = (indicator instanceof TextView) ? (TextView) indicator
				: (TextView) indicator.findViewById(android.R.id.title);
		if (text != null) text.setText(title);
		if (fillWidth) {
			indicator.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		addView(indicator);
		final int index = getTabCount() - 1;
		// replaces TabWidget's own listener, which needs a TabHost
		indicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedTab(index);
			}
		});
	}

	public void setSelectedTab(int index) {
		setCurrentTab(index);
		if (listener != null) listener.onTabChanged(index);
	}

	public void setOnTabChangedListener(OnTabChangedListener listener) {
		this.listener = listener;
	}
}
