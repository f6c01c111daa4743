package com.quavilia.android.caros2diarylib;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.calendar.AppUtils;
import com.quavilia.android.plannerbasedef.CrashReporter;
import com.quavilia.android.plannerbasedef.MemorialDay;

/**
 * Button handler of the delete confirmation dialog; it deletes the day that was bound when the
 * dialog was created.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener
{
  final MemorialDayListMan           activity;
  final MemorialDay                  day;
  
  DeleteConfirmListener( MemorialDayListMan activity, MemorialDay day )
  {
    this.activity = activity;
    this.day = day;
  }
  @Override
  public void onClick( DialogInterface arg0, int arg1 )
  {
    // Database work is serialized on CrashReporter.LOCK. The refresh, sync request and reload
    // below run only after the lock is released.
    synchronized (CrashReporter.LOCK)
    {
      // DataBase Open.
      SQLiteDatabase db = SqlDbManager.getInstance(activity.getApplicationContext(), "tasknote53.db", 22 ).getDatabase();
      SqlDbManager.getInstance(activity.getApplicationContext(), "tasknote53.db", 22 ).onCreate(db);

      try
      {
        activity.dataManager.dao.deleteMemorialDay( db, day );
        
        // release runs only after a successful delete, while the finally block runs on both paths.
        SqlDbManager.getInstance(activity.getApplicationContext(), "tasknote53.db", 22 ).release();
      }
      catch (Exception e)
      {
        // The exception is logged and swallowed, so the refresh below still runs when the delete
        // failed.
        String msg = String.format( "Exception 10" );
        AppUtils.logError( activity.getApplicationContext(), e, msg );
      }
      finally
      {
        SqlDbManager.getInstance(activity.getApplicationContext(), "tasknote53.db", 22 ).onUpgrade(db);
      }
    }
    activity.dataManager.refreshCalendars();
    BaseActivity.requestDataTypeSync( activity.getBaseContext(), 255 );
    activity.reloadItems();
  }
  
}
