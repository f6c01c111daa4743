/*
 * Copies the chosen content kind into the widget being configured: the selected position is read
 * from the owner's content adapter as a ValueItem, and its int value becomes contentType.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;
import android.widget.AdapterView;

    class KindSpinnerListener implements AdapterView.OnItemSelectedListener {
    	final WidgetConfigMan owner;
    	
    	KindSpinnerListener(WidgetConfigMan owner){
    		this.owner = owner;
    	}

		@Override
		public void onItemSelected(AdapterView parent, View view, int position, long id) {
			ValueItem item = (ValueItem)owner.contentAdapter.getItem(position);
			owner.currentWidget.contentType = item.value;
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
		}
    }
