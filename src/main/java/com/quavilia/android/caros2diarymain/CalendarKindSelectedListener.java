package com.quavilia.android.caros2diarymain;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
* 캘린더 종류 선택 콤보 박스 항목 선택 이벤트
*/
class CalendarKindSelectedListener implements AdapterView.OnItemSelectedListener
{
    final CalendarSelectorDialog dialog;
    CalendarKindSelectedListener(CalendarSelectorDialog dialog) {
        this.dialog = dialog;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // 각 분류별로 콤보 박스 항목을 설정한다.
        if(position == 0) {
            // 콤보 박스 현재값과 이전값을 설정한다
            dialog.previousCalType = dialog.currentCalType;
            dialog.currentCalType = 0;

            // 현재 분류값에 따른 리스트박스 캘린더 갱신
            dialog.refreshCalendars(dialog.previousCalType, dialog.currentCalType);
            // The list redraws from calendarNames, which refreshCalendars refilled.
            dialog.listAdapter.notifyDataSetChanged();
        }
        else if(position == 1) {
            // 콤보 박스 현재값과 이전값을 설정한다
            dialog.previousCalType = dialog.currentCalType;
            dialog.currentCalType = 1;

            // 현재 분류값에 따른 리스트박스 캘린더 갱신
            dialog.refreshCalendars(dialog.previousCalType, dialog.currentCalType);
            dialog.listAdapter.notifyDataSetChanged();
        }

        // Positions other than 0 and 1 change nothing but are still logged.
        Log.d("BradadexStaticData", String.format("Changed CalType  => OldCalType:%d   newCalType:%d", dialog.previousCalType, dialog.currentCalType));
    }

    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
