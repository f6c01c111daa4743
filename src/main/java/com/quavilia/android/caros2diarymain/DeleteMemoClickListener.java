package com.quavilia.android.caros2diarymain;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.quavilia.android.database.DatabaseHelper;
import com.quavilia.android.plannerbasedef.CrashReporter;
import com.quavilia.android.log.AppLogger;

/**
 * The which argument is not checked, so every dialog button bound to this listener deletes the
 * memo.
 */
class DeleteMemoClickListener implements DialogInterface.OnClickListener {
     
 	final EditMemoContents activity;
	
    DeleteMemoClickListener(EditMemoContents c) {
    	activity = c;
    }
    
    public void onClick(DialogInterface dialog, int which) {
    	//	メモ情報の削除
		synchronized (CrashReporter.LOCK) {
			// Uses the same lock and helper call order as the update path in
			// SaveMemoClickListener.
			SQLiteDatabase db = DatabaseHelper
					.getInstance(
							activity.getApplicationContext(),
							"tasknote53.db",
							22)
					.getDatabase();
			DatabaseHelper.getInstance(activity.getApplicationContext(),
					"tasknote53.db",
					22).onCreate(db);
			try {
				activity.dataManager.memoTable.delete(
						db, activity.memo.id);
				DatabaseHelper.getInstance(
						activity.getApplicationContext(),
						"tasknote53.db",
						22)
						.release();
			} catch (Exception e) {
				// A failed delete is only logged; the screen still closes with RESULT_OK.
				String sExceptionName = String
						.format("Exception 10");
				AppLogger.logError(
						activity.getApplicationContext(),
						e, sExceptionName);
			} finally {
				DatabaseHelper.getInstance(
						activity.getApplicationContext(),
						"tasknote53.db",
						22)
						.onUpgrade(db);
			}
		}

		//	画面抜け
		Intent iargument = new Intent();
		activity.setResult(Activity.RESULT_OK, iargument);
		activity.prepareFinish();
		activity.finish();
    }
}
