/*
 * All-day switch handler for aceEditTaskContents that moves the task between dateKind 3 and
 * dateKind 1 and brings the editor's times, timezone and calendar choice in line with the new
 * kind. Any exception from these steps is logged through AppUtils.logError and does not reach the
 * view.
 */
package com.quavilia.android.caros2diarymain;

import android.text.format.Time;
import android.widget.CompoundButton;

import com.quavilia.android.calendar.AppUtils;

class EditTaskAllDayListener implements CompoundButton.OnCheckedChangeListener {
    final aceEditTaskContents aceEditTaskContents;

    EditTaskAllDayListener(aceEditTaskContents aceEditTaskContents) {
        this.aceEditTaskContents = aceEditTaskContents;
    }

    public void onCheckedChanged(CompoundButton  buttonView, boolean isChecked) {
        try {
            // Checking switches dateKind 3 to 1 and unchecking switches 1 back to 3. Any other

            // type is left as is, so a repeated callback does nothing.
            if (isChecked) {
                // イベント種別 3 → 1 に切り替え、デバイスのタイムゾーンを設定
                if (aceEditTaskContents.currentTask.dateKind == 3) {
                    // Only deviceTimezone takes the device zone here; timezone keeps its value,
                    // unlike the unchecked path.
                    aceEditTaskContents.deviceTimezone = Time.getCurrentTimezone();
                    // The old kind is captured before it is overwritten so
                    // refreshCalendarSelection receives both new and old values.
                    int oldevenType = aceEditTaskContents.currentTask.dateKind;
                    aceEditTaskContents.currentTask.dateKind = 1;
                    aceEditTaskContents.clearTimesToDate();
                    aceEditTaskContents.refreshCalendarSelection(aceEditTaskContents.currentTask.dateKind, oldevenType);
                }
            }
            else {
                // イベント種別 1 → 3 に戻し、タイムゾーンをデバイスのものにする
                if (aceEditTaskContents.currentTask.dateKind == 1) {
                    int oldevenType = aceEditTaskContents.currentTask.dateKind;
                    aceEditTaskContents.currentTask.dateKind = 3;
                    // One chained assignment gives timezone and deviceTimezone the same device
                    // zone.
                    aceEditTaskContents.deviceTimezone = aceEditTaskContents.timezone = Time.getCurrentTimezone();
                    // Default times are set before startTime.isDst is read, so the label reflects
                    // the fresh start time.
                    aceEditTaskContents.initDefaultTimes();
                    // Any nonzero isDst counts as daylight time: 1 gives true, 0 gives false.
                    boolean isDst = aceEditTaskContents.startTime.isDst != 0;
                    String tz = aceEditTaskContents.formatTimezoneLabel(aceEditTaskContents.timezone, isDst);
                    aceEditTaskContents.timezoneButton.setText(tz);
                    aceEditTaskContents.refreshCalendarSelection(aceEditTaskContents.currentTask.dateKind, oldevenType);
                }
            }
        }
        catch (Exception e) {
            String msg;
            msg = String.format("Exception");
            // Steps that ran before an exception stay applied, so dateKind can already be switched
            // when the error is logged.
            AppUtils.logError(aceEditTaskContents, e, msg);
        }
    }
}
