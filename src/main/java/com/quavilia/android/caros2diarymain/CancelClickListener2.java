/*
 * Closes the calendar selector dialog with cancel, so the apply callback is not run and the
 * results are not copied.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;

/**
* 취소버튼 이벤트
*/
class CancelClickListener2 implements View.OnClickListener
{
    final CalendarSelectorDialog dialog;

    CancelClickListener2(CalendarSelectorDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v)
    {
        dialog.cancel();
    }
}
