/*
 * The two constructors choose the mode. The day form leaves themeSelector null, and onClick then
 * deletes the memorial day from the database. The theme form deletes a theme file and moves the
 * list's checked row to a nearby item.
 */
package com.quavilia.android.caros2diarylib;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.calendar.AppUtils;
import com.quavilia.android.calendar.FileItem;
import com.quavilia.android.plannerbasedef.CrashReporter;
import com.quavilia.android.plannerbasedef.MemorialDay;

/**
 * Button handler of the delete confirmation dialogs; it deletes the day, or the theme file, that was
 * bound when the dialog was created.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener
{
  final MemorialDayListMan           activity;
  final MemorialDay                  day;
  
	final ThemeSelectorDialog themeSelector;
	final FileItem entry;
	final int position;

  DeleteConfirmListener( MemorialDayListMan activity, MemorialDay day )
  {
    this.activity = activity;
    this.day = day;
    this.themeSelector = null;
    this.entry = null;
    this.position = 0;
  }

	DeleteConfirmListener(ThemeSelectorDialog owner, FileItem a1, int a2) {
		this.activity = null;
		this.day = null;
		themeSelector = owner;
		entry = a1;
		position = a2;
	}

  @Override
  public void onClick( DialogInterface arg0, int arg1 )
  {
    if (themeSelector != null) {
      deleteThemeFile();
      return;
    }
    // All database work for the delete runs under CrashReporter.LOCK, so other code using that
    // lock cannot interleave with it.
    synchronized (CrashReporter.LOCK)
    {
      // DataBase Open.
      SQLiteDatabase db = SqlDbManager.getInstance(activity.getApplicationContext(), "tasknote53.db", 22 ).getDatabase();
      // onCreate runs on the open database before each delete.
      SqlDbManager.getInstance(activity.getApplicationContext(), "tasknote53.db", 22 ).onCreate(db);

      try
      {
        activity.pdm.dao.deleteMemorial( db, day );
        
        SqlDbManager.getInstance(activity.getApplicationContext(), "tasknote53.db", 22 ).release();
      }
      catch (Exception e)
      {
        // The exception is logged, and the refresh below is skipped when the delete failed.
        String msg = String.format( "Exception 10" );
        AppUtils.logError( activity.getApplicationContext(), e, msg );
        // The return skips the refresh, sync and reload, but the finally block still runs
        // onUpgrade first.
        return;
      }
      finally
      {
        // Runs whether the delete succeeded or threw.
        SqlDbManager.getInstance(activity.getApplicationContext(), "tasknote53.db", 22 ).onUpgrade(db);
      }
    }
    // Runs after the lock is released. It refreshes the in-memory store, asks for a data sync and
    // redraws the list.
    activity.pdm.refreshStore();
    BaseActivity.requestDataTypeSync( activity.getBaseContext(), 255 );
    activity.reloadItems();
  }

	private void deleteThemeFile() {
		entry.file.delete();
		themeSelector.themeAdapter.remove(entry);
		themeSelector.themeAdapter.notifyDataSetChanged();
		// Works out which row to check once the entry is gone. For example, deleting position 2 of
		// 3 leaves n = 2, so res becomes 1. Deleting position 0 of 3 keeps res at 0.
		int n = themeSelector.themeAdapter.getCount();
		if (n > 0) {
			int res = position;
			// The checked row only moves when the deleted row was the last one; otherwise the row
			// now at the same position is checked.
			if (position >= n) {
				res--;
				if (res < 0) {
					res = 0;
				}
			}
			themeSelector.themeListView.setItemChecked(res, true);
			themeSelector.updateDeleteEnabled(res);
		}
	}
}
