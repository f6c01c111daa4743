/*
 * Saves the edited memorial day from the title and content fields. It updates when actionMode is 1
 * and inserts otherwise, counting each kind in preferences and sending an analytics event. Every
 * third save in total is reported through reportUsage. On success it refreshes the store, requests
 * a sync and closes with RESULT_OK.
 */
package com.quavilia.android.caros2diarylib;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.quavilia.android.calendar.AppUtils;
import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.plannerbasedef.CrashReporter;
import com.quavilia.android.plannerbasedef.PrefsHelper;

import java.util.Calendar;

class SaveClickListener implements View.OnClickListener {

  SaveClickListener(MemorialDayEditView view) {
    this.view = view;
  }

  final MemorialDayEditView view;

  @Override
  public void onClick(View v) {
      view.memorialDay.title = view.titleEdit.getText().toString();
      view.memorialDay.content = view.contentEdit.getText().toString();
      // An empty title shows a toast and returns before any counter, timestamp or database change.
      if (view.memorialDay.title == null || view.memorialDay.title.length() < 1) {
          Toast.makeText(view, StringResourceIds.msg_memo_input_title, Toast.LENGTH_SHORT).show();
          return;
      }
      if (view.memorialDay.content == null || view.memorialDay.content.length() < 1) {
          view.memorialDay.content = "";
      }

      SharedPreferences prefs = PrefsHelper.getPrefs(view);
      SharedPreferences.Editor editor = prefs.edit();

      long newMemoCount = prefs.getLong("Calendar_Public_MemorialDay_New", 0L);
      long updateMemoCount = prefs.getLong("Calendar_Public_MemorialDay_Update", 0L);

      // The counter is committed and the event sent before the update runs, so a later negative
      // result still leaves it counted.
      if (view.actionMode == 1) {
          updateMemoCount++;
          editor.putLong("Calendar_Public_MemorialDay_Update", updateMemoCount);
          editor.commit();
          // Analytics
          com.google.analytics.tracking.android.EasyTracker.getInstance(view)
                  .send(com.google.analytics.tracking.android.MapBuilder.createEvent("content_action", "memorialdays", "update", updateMemoCount).build());

          view.memorialDay.updatedTime = Calendar.getInstance().getTimeInMillis();
          // A negative result returns without a result or finish, so the screen stays open.
          if (view.dataManager.update(view.memorialDay) < 0) return;
      } else {
          newMemoCount++;
          editor.putLong("Calendar_Public_MemorialDay_New", newMemoCount);
          editor.commit();
          // Analytics
          com.google.analytics.tracking.android.EasyTracker.getInstance(view)
                  .send(com.google.analytics.tracking.android.MapBuilder.createEvent("content_action", "memorialdays", "new", newMemoCount).build());

          view.memorialDay.createdTime = Calendar.getInstance().getTimeInMillis();
          // A new entry starts with updatedTime equal to createdTime.
          view.memorialDay.updatedTime = view.memorialDay.createdTime;
          // The insert holds the same lock as the delete path and uses the same SqlDbManager
          // instance.
          synchronized (CrashReporter.LOCK) {
            SQLiteDatabase db = SqlDbManager.getInstance(view.getApplicationContext(), "tasknote53.db", 22).getDatabase();
            try {
              // A negative id, like an exception, leaves the screen open, but the counter was
              // already committed.
              if (view.dataManager.dao.saveMemorial(db, view.dataManager.defaultFolderNum, view.memorialDay) < 0) return;
            } catch (Exception e) {
              String msg = String.format("Exception 10");
              AppUtils.logError(view.getApplicationContext(), e, msg);
              return;
            }
          }
      }

      // Only one counter was incremented, the other is its stored value. For example, new 2 and
      // update 4 give 6, so usage is reported.
      if ((newMemoCount + updateMemoCount) % 3 == 0) {
        String debugInfoTemp = "MemorialDayNew:%d,  MemorialDayUpdate:%d";
        String debugInfo = String.format(debugInfoTemp, newMemoCount, updateMemoCount);
        AppUtils.reportUsage(view, "SaveMemorialDay", debugInfo, null, null, null, null);
      }

      // The store refreshes before finish, so the caller sees the saved entry.
      view.dataManager.refreshStore();
      BaseActivity.requestDataTypeSync(view, 255);
      Intent reportIntent = new Intent();
      view.setResult(Activity.RESULT_OK, reportIntent);
      view.prepareForLaunch();
      view.finish();
  }
}
