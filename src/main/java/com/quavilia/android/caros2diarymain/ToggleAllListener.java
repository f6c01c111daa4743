/*
 * Inverts every row's check in the calendar selector dialog, then enables the apply button only if
 * the inversion left at least one row checked.
 */
package com.quavilia.android.caros2diarymain;

import android.util.SparseBooleanArray;
import android.view.View;

/**
* 모두 선택 버튼 이벤트
*/
class ToggleAllListener implements View.OnClickListener
{
    final CalendarSelectorDialog dialog;
    ToggleAllListener(CalendarSelectorDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v)
    {
        // Inverts the checked state of every row. Only positions inside
        // allCalendars are touched.
        SparseBooleanArray sba = dialog.calendarList.getCheckedItemPositions();
        int length = dialog.allCalendars.size();
        int itemsCount = 0;
        for(int i = 0; i < length; i++) {
            boolean checked = sba.get(i);
            if(checked) {
                if( i < dialog.allCalendars.size()) {
                    dialog.calendarList.setItemChecked(i, false);
                }
            }
            else {
                if( i < dialog.allCalendars.size()) {
                    dialog.calendarList.setItemChecked(i, true);
                    // itemsCount counts only rows that go from unchecked to checked: rows [on,
                    // off, off] become [off, on, on] with a count of 2. checkedCalendars is not
                    // touched here, because apply and refreshCalendars read the checks from the
                    // list again.
                    itemsCount++;
                }
            }
        }

        // 반영하기 버튼의 활성/비활성화
        if(itemsCount > 0 ) dialog.applyButton.setEnabled(true);
        else dialog.applyButton.setEnabled(false);
    }
}
