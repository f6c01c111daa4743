/*
 * Stores the chosen theme in the widget being configured: the selected position indexes
 * owner.themeNames, and that FileItem's name becomes themeName, so the spinner's order must match
 * that list.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;
import android.widget.AdapterView;

import com.quavilia.android.calendar.FileItem;

    class ThirdSpinnerListener implements AdapterView.OnItemSelectedListener {
    	
    	final WidgetConfigMan owner;

    	ThirdSpinnerListener(WidgetConfigMan owner){
    		this.owner = owner;
    	}

		@Override
		public void onItemSelected(AdapterView parent, View view, int position, long id) {
			FileItem item = (FileItem)owner.themeNames.get(position);
			owner.currentWidget.themeName = item.name;
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
		}
    }
