/*
 * Lets the user pick a task's start time of day, updating the owner's startTime and currentTask.
 * onClick seeds a time picker with the task's time, or with the current time rounded down to a
 * half hour. onTimeSet either clears the time or applies the picked one. Clearing turns the task
 * into kind 1 through clearTimesToDate. A picked time turns a kind 1 task into kind 3 in the
 * device timezone, or moves the time of a kind 3 task. Each applied time is followed by
 * setNextHalfHour, and refreshCalendarSelection runs in every branch.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;
import android.text.format.Time;
import android.view.View;

import com.android.datetimepicker.time.RadialPickerLayout;
import com.android.datetimepicker.time.TimePickerDialog;

class StartTimePickerListener implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener, TimePickerDialog.OnTimeSetListener {
   private Time startTime;
   final aceEditTaskContents owner;

   public StartTimePickerListener(aceEditTaskContents owner) {
      this.owner = owner;
   }

   @Override
   public void onTimeSet(RadialPickerLayout layout, int hourOfDay, int minute, boolean cleared) {
      // The time is packed as hour * 100 + minute and split with / 100 and % 100. For example,
      // 9:30 becomes 930, which splits back into 9 and 30.
      int packed = hourOfDay * 100 + minute;
      if(cleared) {
         this.owner.deviceTimezone = Time.getCurrentTimezone();
         int oldKind = this.owner.currentTask.dateKind;
         this.owner.currentTask.dateKind = 1;
         this.owner.clearTimesToDate();
         this.owner.refreshCalendarSelection(this.owner.currentTask.dateKind, oldKind);
      } else {
         this.owner.deviceTimezone = Time.getCurrentTimezone();
         int oldKind = this.owner.currentTask.dateKind;
         if(this.owner.currentTask.dateKind == 1) {
            // An all-day task becomes a timed task in the device's timezone
            this.owner.currentTask.dateKind = 3;
            this.owner.timezone = this.owner.deviceTimezone;
            boolean isDst;
            // The DST flag from startTime is used only to choose the timezone label shown on the
            // button.
            if(this.owner.startTime.isDst != 0) {
               isDst = true;
            } else {
               isDst = false;
            }

            String timezoneLabel = aceEditTaskContents.formatTimezoneLabel(this.owner.timezone, isDst);
            this.owner.timezoneButton.setText(timezoneLabel);
            int hour = packed / 100;
            int minuteOfHour = packed % 100;
            // The date is read before switchTimezone, because switching converts the instant and
            // could move the day fields. Capturing first keeps the calendar date the user chose.
            int year = this.owner.startTime.year;
            int month = this.owner.startTime.month;
            int monthDay = this.owner.startTime.monthDay;
            this.owner.startTime.switchTimezone(this.owner.timezone);
            this.owner.startTime.set(0, minuteOfHour, hour, monthDay, month, year);
            this.owner.startTime.normalize(true);
            this.owner.currentTask.startTime = this.owner.startTime.toMillis(true);
            this.owner.setNextHalfHour();
         } else if(this.owner.currentTask.dateKind == 3) {
            int hour = packed / 100;
            int minuteOfHour = packed % 100;
            // Kind 3 keeps startTime's date and timezone and replaces only the hour and minute.
            this.owner.startTime.set(0, minuteOfHour, hour, this.owner.startTime.monthDay, this.owner.startTime.month, this.owner.startTime.year);
            this.owner.startTime.normalize(true);
            this.owner.currentTask.startTime = this.owner.startTime.toMillis(true);
            this.owner.setNextHalfHour();
         }

         // For kinds other than 1 and 3 nothing changes before this refresh.
         this.owner.refreshCalendarSelection(this.owner.currentTask.dateKind, oldKind);
      }

   }

   @Override
   public void onCancel(DialogInterface dialogInterface) {}

   @Override
   public void onClick(View view) {
      this.owner.deviceTimezone = Time.getCurrentTimezone();
      this.startTime = this.owner.startTime;
      boolean hideClear = false;
      int packed;
      if(this.owner.currentTask.dateKind == 3) {
         // A kind 3 task opens on its own start time, and only then does the dialog keep its clear
         // option (hideClear stays false).
         packed = this.owner.startTime.hour * 100 + this.owner.startTime.minute;
      } else {
         Time now = new Time();
         now.setToNow();
         now.second = 0;
         // Snap the current minute to :00 or :30
         if(now.minute != 0) {
            if(now.minute > 0 && now.minute <= 30) {
               now.minute = 0;
            } else {
               now.minute = 30;
            }
         }

         packed = now.hour * 100 + now.minute;
         hideClear = true;
      }

      TimePickerDialog pickerDialog = TimePickerDialog.newInstance(this, packed / 100, packed % 100, false);
      pickerDialog.a(!hideClear);
      pickerDialog.show(this.owner.getFragmentManager(), "timepicker");
   }

   @Override
   public void onDismiss(DialogInterface dialogInterface) {}
}
