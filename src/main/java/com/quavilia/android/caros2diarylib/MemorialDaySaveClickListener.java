/*
 * Saves the edited memorial day when the dialog button is pressed, then closes the edit view with
 * RESULT_OK. The database work runs under the shared CrashReporter lock. It takes the database
 * from SqlDbManager, calls its onCreate, saves through the data manager's DAO into the default
 * folder, and calls onUpgrade in finally. A failure is logged and ends the handler early.
 */
package com.quavilia.android.caros2diarylib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.calendar.AppUtils;
import com.quavilia.android.plannerbasedef.CrashReporter;

class MemorialDaySaveClickListener implements  DialogInterface.OnClickListener {
	final MemorialDayEditView owner;

	MemorialDaySaveClickListener(MemorialDayEditView owner_) {
		owner = owner_;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
			synchronized(CrashReporter.LOCK)
			{
				SQLiteDatabase sqLiteDatabase = SqlDbManager.getInstance(owner.getApplicationContext(), "tasknote53.db", 22).getDatabase();
				SqlDbManager.getInstance(owner.getApplicationContext(), "tasknote53.db", 22).onCreate(sqLiteDatabase);
				try {
						owner.dataManager.dao.saveMemorial(sqLiteDatabase, owner.dataManager.defaultFolderNum, owner.memorialDay);
						SqlDbManager.getInstance(owner.getApplicationContext(), "tasknote53.db", 22).release();
				} catch (Exception ex) {
				  	String str = String.format("Exception 10");
			    	AppUtils.logError(owner.getApplicationContext(), ex, str);
			    	return;

				} finally {
				  	// finally runs after a success and after the early return, so onUpgrade always
				  	// follows the save attempt.
				  	SqlDbManager.getInstance(owner.getApplicationContext(), "tasknote53.db", 22).onUpgrade(sqLiteDatabase);
				}
			}
			// A failed save is logged and returns early, so the sync request, RESULT_OK and
			// finish only happen after a successful save.
			BaseActivity.requestDataTypeSync(owner.getBaseContext(), 255);
			
			Intent i = new Intent();
			owner.setResult(Activity.RESULT_OK, i);
			
			owner.prepareForLaunch();
			owner.finish();		
	}
}
