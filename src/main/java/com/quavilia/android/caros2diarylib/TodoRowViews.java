/*
 * Holds the child views of one to-do list row and looks each one up lazily. setRowView must be
 * called with the row's root before any getter, because each getter calls findViewById on that
 * root the first time and returns the cached view after that. The public fields are the same
 * cache, so a field set directly is returned by its getter without any lookup.
 */
package com.quavilia.android.caros2diarylib;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class TodoRowViews {

	private View rowView;

	public ProgressBar progressBar;
	public CheckBox checkBox;
	public TextView date;
	public TextView titleRight;
	public TextView title;
	public LinearLayout mainContainer;
	public View customImage;
	public View bottomLine;
	public View rightListenerView;

	public View getBottomLine() {
		// A null result from findViewById is not treated as found, so the lookup runs again on the
		// next call.
		if ( bottomLine == null ) {
			bottomLine = rowView.findViewById(ViewIds.todorow_bottomline2);
		}
		return bottomLine;
	}

	/**
	 * Cached views are not cleared, so reusing this holder for a different row keeps the first
	 * row's children.
	 */
	public void setRowView(View rowView) {
		this.rowView = rowView;
	}
	
	public View getCustomImage() {
		if ( customImage == null ) {
			customImage = (View)rowView.findViewById(ViewIds.todorow_customimage);
		}
		return customImage;
	}

	public LinearLayout getMainContainer() {
		if ( mainContainer == null ) {
			mainContainer = (LinearLayout)rowView.findViewById(ViewIds.main_container);
		}
		return mainContainer;
	}

	public TextView getTitle() {
		if ( title == null ) {
			title = (TextView)rowView.findViewById(ViewIds.todorow_title);
		}
		return title;
	}

	public TextView getTitleRight() {
		if ( titleRight == null ) {
			titleRight = (TextView)rowView.findViewById(ViewIds.todorow_title_right);
		}
		return titleRight;
	}

	public TextView getDate() {
		if ( date == null ) {
			date = (TextView)rowView.findViewById(ViewIds.todorow_date2);
		}
		return date;
	}

	public CheckBox getCheckBox() {
		if ( checkBox == null ) {
			checkBox = (CheckBox)rowView.findViewById(ViewIds.todorow_chk);
		}
		return checkBox;
	}

	public View getRightListenerView() {
		if ( rightListenerView == null ) {
			rightListenerView = (View)rowView.findViewById(ViewIds.ll_todorow_right_listener);
		}
		return rightListenerView;
	}

	public ProgressBar getProgressBar() {
		if ( progressBar == null ) {
			progressBar = (ProgressBar)rowView.findViewById(ViewIds.todorow_progressbar);
		}
		return progressBar;
	}

}
