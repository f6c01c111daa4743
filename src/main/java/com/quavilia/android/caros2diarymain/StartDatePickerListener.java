/*
 * Lets the user pick a task's start date, keeping the owner's startTime, endTime and currentTask
 * in step. onClick seeds a date picker from the task's current kind and decides whether the dialog
 * gets the clear option. onDateSet either clears the date or applies the picked one. Applying a
 * date to a task that is not yet kind 1 or 3 turns it into kind 1 with both start and end set to
 * midnight UTC on that date. Every applied date then runs setNextHalfHour, setupRepeatOptions and
 * refreshCalendarSelection.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;

import com.android.datetimepicker.date.DatePickerDialog;
import com.quavilia.android.cache.WeekCalendarUtils;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.ViewIds;

import java.util.Calendar;
import java.util.Iterator;

class StartDatePickerListener implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {
   final aceEditTaskContents owner;

   public StartDatePickerListener(aceEditTaskContents owner) {
      this.owner = owner;
   }

   @Override
   public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth, boolean cleared) {
      int month = monthOfYear + 1;
      if(cleared) {
         // Only dated tasks (kind 1 or 3) lose their kind here; for other kinds a clear only
         // resets the date button text.
         if(this.owner.currentTask.dateKind == 1 || this.owner.currentTask.dateKind == 3) {
            int position = this.owner.calendarSpinner.getSelectedItemPosition();
            // The task's memo field is set to the calendar id selected in the spinner, found by
            // matching the spinner position in calendarIds.
            this.owner.currentTask.memo = (String)this.owner.calendarIds.get(position);
            // Only calendars whose id ends with "CA" can hold a task without a date
            if(!this.owner.currentTask.memo.endsWith("CA")) {
               this.owner.currentTask.memo = this.owner.readDefaultMonthWeekCalendarId(this.owner.dataManager);
               if(this.owner.currentTask.memo == null) {
                  // With no default calendar, the method returns before the kind, the buttons or
                  // deviceTimezone change, so the clear has no effect.
                  return;
               }
            }

            int oldKind = this.owner.currentTask.dateKind;
            // Kind 0 has no date or time, so the time button is also reset to its prompt.
            this.owner.currentTask.dateKind = 0;
            ((Button)this.owner.findViewById(ViewIds.todoin_time)).setText(this.owner.getString(StringResourceIds.todoin_set_time));
            this.owner.refreshCalendarSelection(this.owner.currentTask.dateKind, oldKind);
         }

         this.owner.deviceTimezone = Time.getCurrentTimezone();
         ((Button)this.owner.findViewById(ViewIds.todoin_date)).setText(this.owner.getString(StringResourceIds.todoin_set_date));
      } else {
         this.owner.deviceTimezone = Time.getCurrentTimezone();
         int oldKind = this.owner.currentTask.dateKind;
         if(this.owner.currentTask.dateKind == 1) {
            // Kind 1 keeps midnight, so only the date fields change. currentTask.startTime is
            // refreshed from the normalized value.
            this.owner.startTime.set(0, 0, 0, dayOfMonth, month - 1, year);
            this.owner.startTime.normalize(true);
            this.owner.currentTask.startTime = this.owner.startTime.toMillis(true);
            this.owner.setNextHalfHour();
         } else if(this.owner.currentTask.dateKind == 3) {
            // Kind 3 keeps the existing start hour and minute and moves only the day.
            int hour = this.owner.startTime.hour;
            int minute = this.owner.startTime.minute;
            this.owner.startTime.set(0, minute, hour, dayOfMonth, month - 1, year);
            this.owner.startTime.normalize(true);
            this.owner.currentTask.startTime = this.owner.startTime.toMillis(true);
            this.owner.setNextHalfHour();
         } else {
            this.owner.currentTask.dateKind = 1;
            // The timezone is switched to UTC before set, so the fields given are read as a UTC
            // midnight. End starts on the same day as the start.
            this.owner.startTime.switchTimezone("UTC");
            this.owner.startTime.set(0, 0, 0, dayOfMonth, month - 1, year);
            this.owner.startTime.normalize(true);
            this.owner.currentTask.startTime = this.owner.startTime.toMillis(true);
            this.owner.endTime.switchTimezone("UTC");
            this.owner.endTime.set(0, 0, 0, dayOfMonth, month - 1, year);
            this.owner.endTime.normalize(true);
            // Entering kind 1 from another kind drops the extras kept for the previous kind.
            this.owner.currentTask.extraText = null;
            this.owner.currentTask.startMillis = 0L;
            this.owner.currentTask.endMillis = 0L;
            this.owner.setNextHalfHour();
         }

         this.owner.setupRepeatOptions();
         this.owner.refreshCalendarSelection(this.owner.currentTask.dateKind, oldKind);
      }

   }

   @Override
   public void onCancel(DialogInterface dialogInterface) {}

   @Override
   public void onClick(View view) {
      boolean hideClear = true;
      this.owner.deviceTimezone = Time.getCurrentTimezone();
      int year;
      int month;
      int day;
      // Seeds the picker. Kinds 1 and 3 use startTime, kind 4 uses day 1 of the stored month, kind
      // 8 uses the first day returned for the stored week, and any other kind uses today from the
      // configured calendar. Calendar fields 1, 2 and 5 are YEAR, zero-based MONTH and
      // DAY_OF_MONTH.
      if(this.owner.currentTask.dateKind != 3 && this.owner.currentTask.dateKind != 1) {
         if(this.owner.currentTask.dateKind == 4) {
            year = this.owner.currentTask.monthYear;
            month = this.owner.currentTask.monthValue;
            day = 1;
         } else if(this.owner.currentTask.dateKind == 8) {
            Calendar weekCalendar = WeekCalendarUtils.getWeekCalendar(this.owner.currentTask.year, this.owner.currentTask.week);
            year = weekCalendar.get(1);
            month = 1 + weekCalendar.get(2);
            day = weekCalendar.get(5);
         } else {
            Calendar calendar = this.owner.dataManager.newConfiguredCalendar();
            year = calendar.get(1);
            month = 1 + calendar.get(2);
            day = calendar.get(5);
         }
      } else {
         day = this.owner.startTime.monthDay;
         month = 1 + this.owner.startTime.month;
         year = this.owner.startTime.year;
         // hideClear starts false only for dated kinds; the loop below can still set it back to
         // true.
         hideClear = false;
      }

      // The clear option needs at least one calendar whose id ends with "CA"
      if(!hideClear) {
         hideClear = true;
         Iterator iterator = this.owner.calendarIds.iterator();

         while(iterator.hasNext()) {
            String calendarId = (String)iterator.next();
            if(calendarId.endsWith("CA")) {
               hideClear = false;
               break;
            }
         }
      }

      // month is one-based in this method, so 1 is subtracted for the picker's zero-based month.
      DatePickerDialog pickerDialog = DatePickerDialog.newInstance(this, year, month - 1, day);
      pickerDialog.setYearRange(1985, 2028);
      pickerDialog.a(!hideClear);
      pickerDialog.show(this.owner.getFragmentManager(), "datepicker");
   }

   @Override
   public void onDismiss(DialogInterface dialogInterface) {}
}
