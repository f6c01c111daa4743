/*
 * Imports holiday tasks from a file into a calendar on a background thread while a spinner dialog
 * is shown, then reports the outcome with a toast. execute takes, in order, the calendar key, the
 * task type, the request code as a decimal string, and the file path. doInBackground sets the
 * fields that onImportFinished later reads on the UI thread. On the success status it refreshes
 * the data manager and requests a sync.
 */
package com.quavilia.android.caros2diarymain;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quavilia.android.caros2diarylib.BaseActivity;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.calendar.ImportResult;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.calendar.ProgressListener;

public class HolidayImportTask extends AsyncTask<String, String, ImportResult> implements ProgressListener {
	private ProgressDialog progressDialog;
	private Context context;
	private int requestCode;
	private String taskType;
	private String calendarKey;
	final CalendarListFragment owner;

	public HolidayImportTask(CalendarListFragment owner, Context context) {
		super();
		this.owner = owner;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		progressDialog = new ProgressDialog(context);
		// Not cancelable, so the dialog stays up for the whole import. onImportFinished is the
		// only place it is dismissed.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(context.getString(StringResourceIds.calendar_add_holidays_progress));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}
	
	@Override
	protected ImportResult doInBackground(String... arg0) {
		return importHolidays(arg0);
	}
	
	//Import task is working

	protected ImportResult importHolidays(String... arg0) {
		// Needs at least three arguments, plus a fourth when the type is Task_Holidays. Fewer
		// throws ArrayIndexOutOfBoundsException, and a non-numeric third argument throws
		// NumberFormatException.
		calendarKey = arg0[0];
		taskType = arg0[1];
		requestCode = Integer.parseInt(arg0[2]);
		
		PlannerDataManager dataMgr = PlannerDataManager.getInstance(context.getApplicationContext());
		ImportResult result = new ImportResult();

		// Any other type skips the import and returns the new, empty ImportResult.
		if (taskType.equals("Task_Holidays")) {
			String filePath = arg0[3];
			result = dataMgr.importTasks(context, calendarKey, filePath, null, true);
		}

		try {
			// A short pause before returning. An interrupt only ends the pause early.
			Thread.sleep(500);
		} catch (InterruptedException e) {

		}
		
		return result;
	}
	
	@Override
	public void onProgress(String...params) {
		// publishProgress passes the values to onProgressUpdate on the UI thread.
		publishProgress(params);
	}
	
	@Override
	protected void onProgressUpdate(String...params) {
		handleProgress(params);
	}
	
	protected void handleProgress(String...params) {
		super.onProgressUpdate(params);
	}

	//When the task is completed
	
	@Override
	protected void onPostExecute(ImportResult result) {
		onImportFinished(result);
	}
	
	protected void onImportFinished(ImportResult result) {
		// Dismissed before the status checks, so the dialog closes for every status, including
		// those that match neither branch and show no message.
		progressDialog.dismiss();

		int status = result.code;
		if (status == 31) {

			int importedCount = result.added;
			int skippedCount = result.skipped;
			int failedCount = result.failed;

			String completeMsg = context.getResources().getString(StringResourceIds.calendar_add_holidays_completed);
			Toast.makeText(context, completeMsg, Toast.LENGTH_SHORT).show();

			PlannerDataManager dataMgr = PlannerDataManager.getInstance(context.getApplicationContext());
			dataMgr.onDataChanged();
			dataMgr.refreshStore();

			BaseActivity.requestDataTypeSync(context, 255);
		} else if (status == 41) {
			// errorMsg stays null, and no toast is shown, when the task type is not Task_Holidays.
			String errorMsg = null;
			int reason = result.error;
			if (taskType.equals("Task_Holidays")) {
				if (reason == -3) {
					errorMsg = context.getResources().getString(StringResourceIds.calendar_add_holidays_error)
							+ String.format("\n(Error Code : %d)", reason);
				} else {
					errorMsg = context.getResources().getString(StringResourceIds.calendar_add_holidays_error)
							+ String.format("\n(Error Code : %d)", reason);
				}
			}
			if (errorMsg != null) {
				Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
