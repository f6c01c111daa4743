/*
 * Lets the user pick a task's end time of day and writes it into the owner's shared endTime.
 * onClick seeds a time picker from endTime, and onTimeSet applies the result. Clearing the time
 * turns the task into kind 1 through clearTimesToDate. A new time is taken only for kind 3 tasks
 * and only when it falls after startTime; refreshCalendarSelection runs either way.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;
import android.text.format.Time;
import android.view.View;

import com.android.datetimepicker.time.RadialPickerLayout;
import com.android.datetimepicker.time.TimePickerDialog;

class EndTimePickerListener implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener, TimePickerDialog.OnTimeSetListener {
   private Time endTime;
   final aceEditTaskContents owner;

   public EndTimePickerListener(aceEditTaskContents owner) {
      this.owner = owner;
   }

   @Override
   public void onTimeSet(RadialPickerLayout layout, int hourOfDay, int minute, boolean cleared) {
      // Packs the time as hour * 100 + minute and unpacks it with / 100 and % 100. For example,
      // 14:05 becomes 1405, which splits back into 14 and 5.
      int packed = hourOfDay * 100 + minute;
      if(cleared) {
         int oldKind = this.owner.currentTask.dateKind;
         this.owner.currentTask.dateKind = 1;
         this.owner.deviceTimezone = Time.getCurrentTimezone();
         this.owner.clearTimesToDate();
         this.owner.refreshCalendarSelection(this.owner.currentTask.dateKind, oldKind);
      } else {
         this.owner.deviceTimezone = Time.getCurrentTimezone();
         int oldKind = this.owner.currentTask.dateKind;
         // Only kind 3 changes the end time; other kinds drop the pick. The end keeps its calendar
         // date and is built in the task's timezone, the same one startTime is compared in.
         if(this.owner.currentTask.dateKind == 3) {
            int year = this.owner.endTime.year;
            int month = this.owner.endTime.month;
            int monthDay = this.owner.endTime.monthDay;
            int hour = packed / 100;
            int minuteOfHour = packed % 100;
            Time candidate = new Time(this.owner.timezone);
            candidate.set(0, minuteOfHour, hour, monthDay, month, year);
            // The end time must lie after the start time
            if(Time.compare(candidate, this.owner.startTime) > 0) {
               this.owner.endTime.set(0, minuteOfHour, hour, monthDay, month, year);
               this.owner.endTime.normalize(true);
            }
         }

         this.owner.refreshCalendarSelection(this.owner.currentTask.dateKind, oldKind);
      }

   }

   @Override
   public void onCancel(DialogInterface dialogInterface) {}

   @Override
   public void onClick(View view) {
      this.owner.deviceTimezone = Time.getCurrentTimezone();
      this.endTime = new Time(this.owner.endTime);
      // Uses the same packing as onTimeSet, so the dialog opens on the current end hour and
      // minute.
      int packed = this.endTime.hour * 100 + this.endTime.minute;
      boolean showClear = false;
      // showClear is true only for kind 3 and is handed to the dialog.
      if(this.owner.currentTask.dateKind == 3) {
         showClear = true;
      }

      TimePickerDialog pickerDialog = TimePickerDialog.newInstance(this, packed / 100, packed % 100, false);
      pickerDialog.a(showClear);
      pickerDialog.show(this.owner.getFragmentManager(), "timepicker");
   }

   @Override
   public void onDismiss(DialogInterface dialogInterface) {}
}
