/*
 * Opens a week selector for a task and, when it closes, either assigns the chosen week to the task
 * as kind 8 or clears the week. onClick works out a starting year and week from the current kind
 * and registers this object for both cancel and dismiss. onDismiss reads the dialog's cancelled
 * and cleared flags. The dialog's month field carries the week number in both directions. Entering
 * or leaving kind 8 resets extraText, startMillis and endMillis and reports the change through
 * refreshCalendarSelection.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.quavilia.android.cache.WeekCalendarUtils;
import com.quavilia.android.cache.YearWeek;
import com.quavilia.android.caros2diarylib.DateSelectorDialog;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.plannerbasedef.EventListItem;

class WeekPickerListener implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener {
   final aceEditTaskContents owner;

   public WeekPickerListener(aceEditTaskContents owner) {
      this.owner = owner;
   }

   @Override
   public void onCancel(DialogInterface dialogInterface) {}

   @Override
   public void onClick(View view) {
      int flag = 1;
      DateSelectorDialog selector = new DateSelectorDialog(this.owner);
      int year;
      int week;
      // Seeds the dialog. Kinds 1 and 3 use the week of startTime's date, kind 4 uses the week
      // holding day 1 of the stored month, kind 8 uses the stored week, and any other kind uses
      // the current week of the configured calendar.
      if(this.owner.currentTask.dateKind != 3 && this.owner.currentTask.dateKind != 1) {
         if(this.owner.currentTask.dateKind == 4) {
            YearWeek monthWeek = new YearWeek();
            WeekCalendarUtils.fillYearWeek(this.owner.currentTask.monthYear, this.owner.currentTask.monthValue, 1, monthWeek);
            year = monthWeek.year;
            week = monthWeek.week;
         } else if(this.owner.currentTask.dateKind == 8) {
            year = this.owner.currentTask.year;
            week = this.owner.currentTask.week;
            // flag is 0 only when the task already has a week (kind 8); every other branch passes
            // 1.
            flag = 0;
         } else {
            YearWeek currentWeek = new YearWeek();
            WeekCalendarUtils.fillYearWeekFromCalendar(this.owner.dataManager.newConfiguredCalendar(), currentWeek);
            year = currentWeek.year;
            week = currentWeek.week;
         }
      } else {
         YearWeek startWeek = new YearWeek();
         this.owner.startTime.normalize(true);
         // startTime is normalized first and its zero-based month is made one-based for
         // fillYearWeek.
         WeekCalendarUtils.fillYearWeek(this.owner.startTime.year, 1 + this.owner.startTime.month, this.owner.startTime.monthDay, startWeek);
         year = startWeek.year;
         week = startWeek.week;
      }

      selector.year = year;
      // The selector's month field is reused to hold the week number.
      selector.month = week;
      selector.setOnCancelListener(this);
      selector.setOnDismissListener(this);
      selector.showForMode(2, flag);
   }

   @Override
   public void onDismiss(DialogInterface dialogInterface) {
      DateSelectorDialog selector = (DateSelectorDialog)dialogInterface;
      if(!selector.cancelled) {
         if(!selector.cleared) {
            // Clamp the week to the number of weeks in the chosen year
            if(selector.month >= 50) {
               int weekCount = WeekCalendarUtils.getWeekCount(selector.year);
               if(selector.month > weekCount) {
                  selector.month = weekCount;
               }
            }

            this.owner.currentTask.week = selector.month;
            this.owner.currentTask.year = selector.year;
            // The task's startTime becomes a week key built from year and week, not a time in
            // milliseconds.
            this.owner.currentTask.startTime = EventListItem.toWeekKey(this.owner.currentTask.year, this.owner.currentTask.week);
            this.owner.setWeekButtonText(this.owner.currentTask.year, this.owner.currentTask.week);
            // Buttons and extras are reset only when switching into kind 8. setupRepeatOptions
            // runs on every pick.
            if(this.owner.currentTask.dateKind != 8) {
               int oldKind = this.owner.currentTask.dateKind;
               this.owner.currentTask.dateKind = 8;
               this.owner.startDateButton.setText(this.owner.getString(StringResourceIds.todoin_set_date));
               this.owner.startTimeButton.setText(this.owner.getString(StringResourceIds.todoin_set_time));
               this.owner.monthButton.setText(this.owner.getString(StringResourceIds.todoin_set_month));
               this.owner.currentTask.extraText = null;
               this.owner.currentTask.startMillis = 0L;
               this.owner.currentTask.endMillis = 0L;
               this.owner.refreshCalendarSelection(this.owner.currentTask.dateKind, oldKind);
            }

            this.owner.setupRepeatOptions();
         } else {
            ((Button)this.owner.findViewById(ViewIds.todoin_week)).setText(this.owner.getString(StringResourceIds.todoin_set_week));
            // Only the 8 bit of dateKind is cleared. For example, kind 8 becomes 0, while a kind
            // without that bit keeps its extras and triggers no refresh.
            if((this.owner.currentTask.dateKind & 8) == 8) {
               int oldKind = this.owner.currentTask.dateKind;
               this.owner.currentTask.dateKind &= ~8;
               this.owner.currentTask.extraText = null;
               this.owner.currentTask.startMillis = 0L;
               this.owner.currentTask.endMillis = 0L;
               this.owner.refreshCalendarSelection(this.owner.currentTask.dateKind, oldKind);
            }
         }
      }

   }
}
