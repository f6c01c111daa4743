/*
 * Dialog confirm handler that deletes the current memo's row by its id, then returns RESULT_OK and
 * closes the edit screen. The database steps run while holding CrashReporter.LOCK.
 */
package com.quavilia.android.caros2diarymain;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.plannerbasedef.CrashReporter;
import com.quavilia.android.calendar.AppUtils;

class DeleteMemoClickListener implements DialogInterface.OnClickListener {
     
 	final aceEditMemoContents activity;
	
    DeleteMemoClickListener(aceEditMemoContents c) {
    	activity = c;
    }
    
    public void onClick(DialogInterface dialog, int which) {
    	//	メモ情報の削除
		synchronized (CrashReporter.LOCK) {
			SQLiteDatabase db = SqlDbManager
					.getInstance(
							activity.getApplicationContext(),
							"tasknote53.db",
							22)
					.getDatabase();
			// onCreate is called on the opened database before the delete runs.
			SqlDbManager.getInstance(activity.getApplicationContext(),
					"tasknote53.db",
					22).onCreate(db);
			try {
				activity.store.dao.deleteMemoRow(
						db, activity.memo.id);
				// release is reached only when deleteMemoRow does not throw.
				SqlDbManager.getInstance(
						activity.getApplicationContext(),
						"tasknote53.db",
						22)
						.release();
			} catch (Exception e) {
				// A failed delete is logged and the screen stays open.
				String sExceptionName = String
						.format("Exception 10");
				AppUtils.logError(
						activity.getApplicationContext(),
						e, sExceptionName);
				return;
			} finally {
				// Runs on both paths, including after the return in the catch, so onUpgrade always
				// follows the delete attempt.
				SqlDbManager.getInstance(
						activity.getApplicationContext(),
						"tasknote53.db",
						22)
						.onUpgrade(db);
			}
		}

		//	画面抜け
		Intent iargument = new Intent();
		// The Intent carries no extras, so the caller sees only RESULT_OK.
		activity.setResult(Activity.RESULT_OK, iargument);
		activity.prepareForLaunch();
		activity.finish();
    }
}
