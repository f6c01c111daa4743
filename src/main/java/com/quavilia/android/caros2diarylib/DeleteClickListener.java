/*
 * Deletes the edited memorial day when the confirmation dialog's button is pressed. The database
 * work runs under CrashReporter.LOCK on the SqlDbManager instance for the shown file name and
 * number. After a successful delete, the store is refreshed, a sync is requested and the screen
 * closes with RESULT_OK.
 */
package com.quavilia.android.caros2diarylib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.quavilia.android.calendar.AppUtils;
import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.plannerbasedef.CrashReporter;

class DeleteClickListener implements DialogInterface.OnClickListener {

  DeleteClickListener(MemorialDayEditView view) {
    this.view = view;
  }

  final MemorialDayEditView view;

  @Override
  public void onClick(DialogInterface dialog, int id) {
    // Holding the shared lock keeps this sequence of SqlDbManager calls from interleaving with
    // other holders, such as the save path.
    synchronized (CrashReporter.LOCK) {
      SQLiteDatabase db = SqlDbManager.getInstance(view.getApplicationContext(), "tasknote53.db", 22).getDatabase();
      SqlDbManager.getInstance(view.getApplicationContext(), "tasknote53.db", 22).onCreate(db);
      try {
        view.dataManager.dao.deleteMemorial(db, view.memorialDay);
        // release is reached only when deleteMemorial does not throw.
        SqlDbManager.getInstance(view.getApplicationContext(), "tasknote53.db", 22).release();
      } catch (Exception e) {
          String msg = String.format("Exception 10");
          AppUtils.logError(view.getApplicationContext(), e, msg);
          // A failed delete is logged and returns without setting a result, so the edit screen
          // stays open.
          return;
      } finally {
        // Being in finally, onUpgrade runs whether the delete succeeded or threw, still inside the
        // lock.
        SqlDbManager.getInstance(view.getApplicationContext(), "tasknote53.db", 22).onUpgrade(db);
      }
    }
    // Runs after the lock is released, only when the delete succeeded. It
    // reloads, requests a sync, returns RESULT_OK and closes.
    view.dataManager.refreshStore();
    BaseActivity.requestDataTypeSync(view.getBaseContext(), 255);
    Intent reportIntent = new Intent();
    view.setResult(Activity.RESULT_OK, reportIntent);
    view.prepareForLaunch();
    view.finish();
  }
}
