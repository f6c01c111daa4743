/*
 * Forwards each change of the last-day checkbox to setLastDay, which locks or unlocks the day
 * picker and swaps the day value.
 */
package com.quavilia.android.caros2diarylib;

import android.widget.CompoundButton;

class LastDayCheckedListener implements CompoundButton.OnCheckedChangeListener
{
	final DateSelectorDialog2 dialog;
	
	LastDayCheckedListener(DateSelectorDialog2 dg)
	{
		this.dialog = dg;
	}

    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked)
    {
		dialog.setLastDay(isChecked);
    }
}
