/*
 * Opens a month selector for a task and, when it closes, either assigns the chosen month to the
 * task as kind 4 or clears the month. onClick seeds the dialog's year and month from the current
 * kind and registers this object for both dismiss and cancel. onDismiss reads the dialog's
 * cancelled and cleared flags to decide what to do. Leaving or entering kind 4 resets extraText,
 * startMillis and endMillis, and the change is reported through refreshCalendarSelection.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.quavilia.android.cache.WeekCalendarUtils;
import com.quavilia.android.cache.YearMonth;
import com.quavilia.android.caros2diarylib.DateSelectorDialog;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.plannerbasedef.EventListItem;

import java.util.Calendar;

class MonthPickerListener implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener {
   final aceEditTaskContents owner;

   public MonthPickerListener(aceEditTaskContents owner) {
      this.owner = owner;
   }

   @Override
   public void onCancel(DialogInterface dialogInterface) {}

   @Override
   public void onClick(View view) {
      DateSelectorDialog selector = new DateSelectorDialog(this.owner);
      int year;
      int month;
      int flag;
      // Chooses the starting month. Kinds 1 and 3 use startTime's month, kind 4 uses the stored
      // month, kind 8 uses the month of the stored week, and any other kind uses today from the
      // configured calendar.
      if(this.owner.currentTask.dateKind != 3 && this.owner.currentTask.dateKind != 1) {
         if(this.owner.currentTask.dateKind == 4) {
            year = this.owner.currentTask.monthYear;
            month = this.owner.currentTask.monthValue;
            // flag is 0 only when the task already has a month (kind 4); every other branch passes
            // 1.
            flag = 0;
         } else if(this.owner.currentTask.dateKind == 8) {
            YearMonth yearMonth = new YearMonth();
            WeekCalendarUtils.fillMonthOfWeek(this.owner.currentTask.year, this.owner.currentTask.week, yearMonth);
            year = yearMonth.year;
            month = yearMonth.month;
            flag = 1;
         } else {
            Calendar calendar = this.owner.dataManager.newConfiguredCalendar();
            // Calendar field 1 is YEAR and field 2 is the zero-based MONTH, so 1 is added to give
            // a one-based month.
            year = calendar.get(1);
            month = 1 + calendar.get(2);
            flag = 1;
         }
      } else {
         // startTime is normalized first so that its year and month fields are consistent before
         // they are read.
         this.owner.startTime.normalize(true);
         year = this.owner.startTime.year;
         month = 1 + this.owner.startTime.month;
         flag = 1;
      }

      selector.year = year;
      selector.month = month;
      selector.setOnDismissListener(this);
      selector.setOnCancelListener(this);
      selector.showForMode(1, flag);
   }

   @Override
   public void onDismiss(DialogInterface dialogInterface) {
      DateSelectorDialog selector = (DateSelectorDialog)dialogInterface;
      // A cancelled dialog changes nothing. Otherwise cleared decides between applying and
      // removing the month.
      if(!selector.cancelled) {
         if(!selector.cleared) {
            this.owner.currentTask.monthValue = selector.month;
            this.owner.currentTask.monthYear = selector.year;
            // The task's startTime becomes a month key built from the one-based month and year,
            // not a time in milliseconds.
            this.owner.currentTask.startTime = EventListItem.toMonthKey(this.owner.currentTask.monthYear, this.owner.currentTask.monthValue);
            this.owner.setMonthButtonText(this.owner.currentTask.monthYear, this.owner.currentTask.monthValue);
            // The date, time and week buttons and the extras are reset only when switching into
            // kind 4. setupRepeatOptions runs on every pick.
            if(this.owner.currentTask.dateKind != 4) {
               int oldKind = this.owner.currentTask.dateKind;
               this.owner.currentTask.dateKind = 4;
               this.owner.startDateButton.setText(this.owner.getString(StringResourceIds.todoin_set_date));
               this.owner.startTimeButton.setText(this.owner.getString(StringResourceIds.todoin_set_time));
               this.owner.weekButton.setText(this.owner.getString(StringResourceIds.todoin_set_week));
               this.owner.currentTask.extraText = null;
               this.owner.currentTask.startMillis = 0L;
               this.owner.currentTask.endMillis = 0L;
               this.owner.refreshCalendarSelection(this.owner.currentTask.dateKind, oldKind);
            }

            this.owner.setupRepeatOptions();
         } else {
            ((Button)this.owner.findViewById(ViewIds.todoin_month)).setText(this.owner.getString(StringResourceIds.todoin_set_month));
            // Only the 4 bit of dateKind is cleared. For example, kind 4 becomes 0, while a kind
            // without that bit keeps its extras and triggers no refresh.
            if((this.owner.currentTask.dateKind & 4) == 4) {
               int oldKind = this.owner.currentTask.dateKind;
               this.owner.currentTask.dateKind &= ~4;
               this.owner.currentTask.extraText = null;
               this.owner.currentTask.startMillis = 0L;
               this.owner.currentTask.endMillis = 0L;
               this.owner.refreshCalendarSelection(this.owner.currentTask.dateKind, oldKind);
            }
         }
      }

   }
}
