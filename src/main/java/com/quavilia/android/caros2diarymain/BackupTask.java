/*
 * Runs a full backup off the UI thread. The calendar, memo and memorial-day CSV exports run in
 * that order, and the chain stops at the first one whose status is negative. A spinner dialog
 * shows while the exports run. Afterwards the task toasts the three counts or the error, stores
 * the backup time only on success, updates the fragment's last-backup text and refreshes its
 * backup lists.
 */
package com.quavilia.android.caros2diarymain;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavilia.android.calendar.BackupResult;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.plannerbasedef.PrefsHelper;

import java.util.Date;
import java.util.List;

/**
 * Started with no arguments; the String parameters are never read.
 */
public class BackupTask extends AsyncTask<String, Integer, BackupResult> {
	

	final BackupRestoreFragment fragment;
	private Context context;
	private ProgressDialog progressDialog;
    public BackupTask(BackupRestoreFragment fragment, Context context) {
    	super();
    	this.fragment = fragment;
    	this.context = context;
    }
    
    @Override
    protected void onPreExecute() {
    	super.onPreExecute();
    	progressDialog = new ProgressDialog(context);
    	progressDialog.setTitle(StringResourceIds.backup_title);
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	progressDialog.show();
    }
    @Override
    protected BackupResult doInBackground(String... params) {
    	
    	// Only a failing export writes status and message, so success keeps the initial status. On
    	// failure the counts of exports not reached stay unset: a memo failure sets calendarCount
    	// but leaves memoCount and memorialCount unchanged.
    	BackupResult result = new BackupResult();

    	BackupResult ret = CsvExportHelper.exportCalendarCsvs(context, null);
    	if(ret.status < 0) {
    		result.status = ret.status;
    		result.message = ret.message;
    	}
    	else {
    		result.calendarCount = ret.written;
        	ret = CsvExportHelper.exportMemoCsv(context, null);
        	if(ret.status < 0) {
        		result.status = ret.status;
        		result.message = ret.message;
        	}
        	else {
        		result.memoCount = ret.written;
            	ret = CsvExportHelper.exportMemorialCsv(context, null);
            	if(ret.status < 0) {
            		result.status = ret.status;
            		result.message = ret.message;
            	}
            	else {
            		result.memorialCount = ret.written;
            	}
        	}
    	}
    	return result;
    }
    
    @Override
    protected void onPostExecute(BackupResult result) {
    	showResult(result);
    }

    protected void showResult(BackupResult result) {
    	super.onPostExecute(result);
    	progressDialog.dismiss();

    	String msg;
    	Resources res = context.getResources();
    	if(result.status >= 0) {
    		msg = res.getString(StringResourceIds.backup_result_values_msg, result.calendarCount, result.memoCount, result.memorialCount);
        	Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    	}
    	else {
    		// An empty message becomes "None" so the error text always has something to show
    		// beside the status code.
    		if(TextUtils.isEmpty(result.message)) {
    			result.message = "None";
    		}
    		msg = res.getString(StringResourceIds.backup_result_values_error_msg, result.status, result.message);
        	Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    	}
    	
    	// The time is recorded only after a successful export.
    	Date lastBackupTime = new Date();
    	
    	Context c = context;
		if(result.status >= 0) {
			SharedPreferences sharedPreferences = c.getSharedPreferences(PrefsHelper.PREF_NAME, 0);
			SharedPreferences.Editor prefsEditor =  sharedPreferences.edit();
			// Same key that BackupRestoreFragment reads when it builds its view.
			prefsEditor.putLong("settings_backup_time", lastBackupTime.getTime());
			prefsEditor.commit();
		}
		
		View parent = fragment.u();
		if(parent != null){
			TextView lastTImeView = (TextView)parent.findViewById(ViewIds.last_backup_time_textview);
			if(result.status >= 0) {
				fragment.showLastBackupTime(lastTImeView, lastBackupTime.getTime());
			}
			// The cast requires fragment.k() to be a CarosPreferenceActivity; any other type
			// throws ClassCastException.
			CarosPreferenceActivity activity = (CarosPreferenceActivity)fragment.k();
			if(activity != null){
				
				//모든 백업 파일에 변동이 있으므로 모두 업데이트 한다.
				List<Fragment> list = activity.getSupportFragmentManager().getFragments();
				// This local shadows the fragment field, so inside the loop fragment means the
				// current list element.
				Fragment fragment;
				if(list !=  null) {
					for(Object f : list) {
						fragment	=  (Fragment)f;
						// Null entries from getFragments are skipped; a child is refreshed only if
						// its i() string contains "BackupFiles" and it is also a
						// BackupFilesFragment.
						if(fragment  != null && fragment.i().indexOf("BackupFiles") > -1) 
						{
							if(fragment instanceof BackupFilesFragment) {
								((BackupFilesFragment)fragment).refresh();
							}
						}
					}
				}
								
			}

		}
    }


}
