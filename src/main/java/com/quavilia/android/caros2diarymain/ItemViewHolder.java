/*
 * Holds one inflated list row and looks up its text, button and circle children lazily, caching
 * each after the first findViewById. setView must be called before any getter. If the layout lacks
 * a child, its getter returns null and searches again on every call.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.graphiclib.CircleView;

public class ItemViewHolder {
	private View view;
	private TextView textView;
	private CircleView circleView;
	private ImageButton button;
	final ItemListAdapter owner;
	
	protected ItemViewHolder(ItemListAdapter owner) {
		this.owner = owner;
	}
	
	public void setView(View view) {
		this.view = view;
	}
	
	public TextView getTextView() {
		if (textView == null) {
			textView = (TextView) view.findViewById(ViewIds.text1);
		}
		return textView;
	}

	public ImageButton getButton() {
		if (button == null) {
			button = (ImageButton) view.findViewById(ViewIds.imagebutton1);
		}
		return button;
	}

	public CircleView getCircleView() {
		if (circleView == null) {
			circleView = (CircleView) view.findViewById(ViewIds.circleview1);
		}
		return circleView;
	}
}
