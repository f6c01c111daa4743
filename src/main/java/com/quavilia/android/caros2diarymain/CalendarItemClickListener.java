/*
 * Keeps the apply button of the calendar selector in step with the list: after each row click it
 * recounts the checked calendars and enables apply only when at least one is checked.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
* 캘린더 리스트 박스 항목 클릭 이벤트
*/
class CalendarItemClickListener implements AdapterView.OnItemClickListener
{
    final CalendarSelectorDialog dialog;
    CalendarItemClickListener(CalendarSelectorDialog dialog) {
        this.dialog = dialog;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ArrayList checked = dialog.getCheckedCalendars();

        if(checked.size() > 0) dialog.applyButton.setEnabled(true);
        else dialog.applyButton.setEnabled(false);
    }
}
