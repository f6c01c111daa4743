/*
 * Lets the user pick a task's end date and writes it into the owner's shared endTime, which is
 * checked against the owner's startTime. onClick opens a date picker seeded from endTime and
 * registers this object as its callback, so onDateSet receives the user's choice. Clearing resets
 * the task to kind 0 through clearTimesToDate. A picked date is applied only for kinds 1 and 3,
 * and refreshCalendarSelection is then called with the new and previous kinds.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;
import android.text.format.Time;
import android.view.View;

import com.android.datetimepicker.date.DatePickerDialog;

class EndDatePickerListener implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {
   private Time endTime;
   final aceEditTaskContents owner;

   public EndDatePickerListener(aceEditTaskContents owner) {
      this.owner = owner;
   }

   @Override
   public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth, boolean cleared) {
      // The picker reports a zero-based month; month is one-based and is turned back with month -
      // 1 for Time.set. For example, March arrives as 2, becomes 3 here, and is set as 2.
      int month = monthOfYear + 1;
      if(cleared) {
         int oldKind = this.owner.currentTask.dateKind;
         this.owner.currentTask.dateKind = 0;
         this.owner.deviceTimezone = Time.getCurrentTimezone();
         this.owner.clearTimesToDate();
         this.owner.refreshCalendarSelection(this.owner.currentTask.dateKind, oldKind);
      } else {
         this.owner.deviceTimezone = Time.getCurrentTimezone();
         int oldKind = this.owner.currentTask.dateKind;
         if(this.owner.currentTask.dateKind == 1) {
            // Kind 1 dates are kept at midnight UTC, so the candidate is built the same way; an
            // end on the same day as the start passes because equality is allowed.
            Time candidate = new Time("UTC");
            candidate.set(0, 0, 0, dayOfMonth, month - 1, year);
            // The end date may not lie before the start date
            if(Time.compare(candidate, this.owner.startTime) >= 0) {
               this.owner.endTime.set(0, 0, 0, dayOfMonth, month - 1, year);
               this.owner.endTime.normalize(true);
            }
         } else if(this.owner.currentTask.dateKind == 3) {
            // Kind 3 keeps the current end hour and minute and only moves the day. Here the end
            // must be strictly later than the start, and a rejected pick leaves endTime unchanged.
            int hour = this.owner.endTime.hour;
            int minute = this.owner.endTime.minute;
            Time candidate = new Time(this.owner.timezone);
            candidate.set(0, minute, hour, dayOfMonth, month - 1, year);
            if(Time.compare(candidate, this.owner.startTime) > 0) {
               this.owner.endTime.set(0, minute, hour, dayOfMonth, month - 1, year);
               this.owner.endTime.normalize(true);
            }
         }

         // Runs even when the pick was rejected or the kind was neither 1 nor 3.
         this.owner.refreshCalendarSelection(this.owner.currentTask.dateKind, oldKind);
      }

   }

   @Override
   public void onCancel(DialogInterface dialogInterface) {}

   @Override
   public void onClick(View view) {
      this.owner.deviceTimezone = Time.getCurrentTimezone();
      this.endTime = this.owner.endTime;
      boolean showClear = false;
      // showClear is true only for kind 3 and is passed to the dialog before it is shown.
      if(this.owner.currentTask.dateKind == 3) {
         showClear = true;
      }

      DatePickerDialog pickerDialog = DatePickerDialog.newInstance(this, this.endTime.year, this.endTime.month, this.endTime.monthDay);
      pickerDialog.setYearRange(1985, 2028);
      pickerDialog.a(showClear);
      pickerDialog.show(this.owner.getFragmentManager(), "datepicker");
   }

   @Override
   public void onDismiss(DialogInterface dialogInterface) {}
}
