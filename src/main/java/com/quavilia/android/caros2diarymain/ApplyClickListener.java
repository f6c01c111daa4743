/*
 * Handles the apply button of the calendar selector dialog: it copies the currently checked
 * calendars into the dialog's result list, runs the callback given to showWithCallback, then
 * closes the dialog.
 */
package com.quavilia.android.caros2diarymain;

import android.util.Log;
import android.view.View;

/**
* 반영하기 버튼 이벤트
*/
class ApplyClickListener implements View.OnClickListener
{
    final CalendarSelectorDialog dialog;

    ApplyClickListener(CalendarSelectorDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v)
    {
        // 체크박스 항목들 가져오기
        dialog.checkedCalendars = dialog.getCheckedCalendars();
        // The result list is cleared and refilled in place, so the list object the dialog received
        // from its creator ends up holding the checked calendars.
        dialog.resultCalendars.clear();
        dialog.resultCalendars.addAll(dialog.checkedCalendars);

        Log.d("BradadexStaticData", String.format("Result CalType  => CalType:%d", dialog.currentCalType));
        dialog.onApplyCallback.run();
        dialog.dismiss();
    }
}
