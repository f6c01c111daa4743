/*
 * Stores the selected spinner item's float as the configured widget's textSizeRate; clearing the
 * selection changes nothing.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;
import android.widget.AdapterView;

	class SecondSpinnerListener implements AdapterView.OnItemSelectedListener {
		
		final WidgetConfigMan owner;

		SecondSpinnerListener(WidgetConfigMan owner){
			this.owner = owner;
		}
		
		/**
		 * The spinner's items must be LabeledFloatItem; the float value becomes textSizeRate.
		 */
		@Override
		public void onItemSelected(AdapterView parent, View view,
				int position, long id) {
			// 選択時に呼ばれる
			LabeledFloatItem item = (LabeledFloatItem)parent.getItemAtPosition(position);
			// The item is read from the spinner itself, unlike the kind and theme listeners, which
			// read lists held by the owner.
			owner.currentWidget.textSizeRate = (float)item.value;
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
			// 未選択時に呼ばれる
		}
	}
