/*
 * Reacts to a tap in the theme list by logging the position and letting the dialog enable the
 * delete button only when the tapped theme has a file.
 */
package com.quavilia.android.caros2diarylib;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class ThemeItemClickListener
implements AdapterView.OnItemClickListener
{
	final ThemeSelectorDialog themeSelector;

	ThemeItemClickListener(ThemeSelectorDialog owner) {
		themeSelector = owner;
	}

	@Override
	public void onItemClick(AdapterView arg0,
			View arg1,
			int arg2,
			long arg3) {
		Log.d("BradadexStaticData", "Item Click : "+arg2);
		themeSelector.updateDeleteEnabled(arg2);
	}
}
