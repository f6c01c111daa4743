/*
 * Restores backup data in the background while a spinner progress dialog is shown. execute takes
 * string values in this order: file path, data type ("Task", "Task_Holidays", "Memo" or
 * "MemorialDays"), a mode parsed as an integer, and, for the two task types, a fourth value passed
 * to importTasks. doInBackground picks the matching PlannerDataManager import. onPostExecute
 * closes the dialog and turns the ImportResult code into a toast; code 31 also refreshes the
 * stored data and requests a sync.
 */
package com.quavilia.android.caros2diarymain;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quavilia.android.caros2diarylib.BaseActivity;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.calendar.ImportResult;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.calendar.ProgressListener;

public class RestoreTask extends AsyncTask<String, String, ImportResult> implements ProgressListener{

    /**
     * Used on both threads: on the UI thread to build the dialog and toasts, and in doInBackground
     * to reach PlannerDataManager.
     */
    private Context context;
    private ProgressDialog progressDialog;
    private String filePath;
    private String dataType;
    private int mode;

    public RestoreTask(Context context){
        this.context = context;
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();

        // set progress dialog
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setTitle("Restore");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();


    }

    @Override
    protected ImportResult doInBackground(String... values) {
        ImportResult result;
        
        // values needs at least three entries, and four for the task types; parseInt throws
        // NumberFormatException if values[2] is not an integer.
        this.filePath = values[0];
        this.dataType = values[1];
        this.mode = Integer.parseInt(values[2]);
        PlannerDataManager db = PlannerDataManager.getInstance(this.context.getApplicationContext());
        // An unrecognized data type skips every branch and returns this freshly made ImportResult.
        ImportResult importResult = new ImportResult();

        // restore calendar
        if(this.dataType.equals("Task")){
            result = db.importTasks(this.context, this.filePath, values[3], null, false);
            importResult = result;
        }else if(this.dataType.equals("Task_Holidays")){
            // The two task types differ only in the final boolean passed to importTasks.
            result = db.importTasks(this.context, this.filePath, values[3], null, true);
            importResult = result;
        }else if(this.dataType.equals("Memo")){
            result = db.importMemos(this.filePath, null);
            importResult = result;
        } else if(this.dataType.equals("MemorialDays")){
            result = db.importMemorialDays(this.filePath);
            importResult = result;
        }
        try {
            // Fixed 500 ms pause after the import, so the progress dialog stays up for that long
            // after the work ends.
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }

        return importResult;
    }

    @Override
    public void onProgress(String... values) {
        // Bridges ProgressListener to publishProgress, which delivers the values to
        // onProgressUpdate on the UI thread; that method only calls the superclass, so the dialog
        // does not change.
        publishProgress(values);
    }

    @Override
    protected void onProgressUpdate(String...values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(ImportResult importResult){
        progressDialog.dismiss();
        // Only code 31 and 41 produce a message. Any other value just closes the progress
        // dialog.
        if (importResult.code == 31) {
            int totalExistingItemCount = importResult.skipped;
            int totalImportedItemCount = importResult.added;
            int totalTargetItemCount = importResult.total;
            int totalFailedItemCount = importResult.failed;

            String msg = "";
            Resources r = context.getResources();
            // With no failures, the message uses the added and total counts; for example, 8 added
            // of 10 gives restore_result_values_msg with 8 and 10. With failures, the failed count
            // is passed as a third value to the witherror text.
            if(totalFailedItemCount <= 0)
                msg = r.getString(StringResourceIds.restore_result_values_msg, totalImportedItemCount, totalTargetItemCount);
            else
                msg = r.getString(StringResourceIds.restore_result_values_msg_witherror, totalImportedItemCount, totalTargetItemCount, totalFailedItemCount);

            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            // After a code-31 result, the shared data manager is told that data changed and
            // reloads its store before the sync request.
            PlannerDataManager dm = PlannerDataManager.getInstance(context.getApplicationContext());
            dm.onDataChanged();
            dm.refreshStore();

            BaseActivity.requestDataTypeSync(context, 255);
        } else if (importResult.code == 41) {
            // The error message picks a resource by data type: -3 selects the notdatatype text and
            // any other code selects the generic error text, and both end with the code, for
            // example "(Error Code : -5)" on a new line.
            int errorCode = importResult.error;
            String errorStr = null;
            if(dataType.equals("Task")){
                if(errorCode == -3) errorStr = context.getResources().getString(StringResourceIds.restore_calendar_notdatatype_msg) +
                        String.format("\n(Error Code : %d)",errorCode);
                else errorStr = context.getResources().getString(StringResourceIds.restore_calendar_error_msg) +
                        String.format("\n(Error Code : %d)",errorCode);
            }else if(dataType.equals("Memo")){
                if(errorCode == -3) errorStr = context.getResources().getString(StringResourceIds.restore_memo_notdatatype_msg) +
                        String.format("\n(Error Code : %d)",errorCode);
                else errorStr = context.getResources().getString(StringResourceIds.restore_memo_error_msg) +
                        String.format("\n(Error Code : %d)",errorCode);
            }else if(dataType.equals("MemorialDays")){
                if(errorCode == -3) errorStr = context.getResources().getString(StringResourceIds.restore_memorialdays_notdatatype_msg) +
                        String.format("\n(Error Code : %d)",errorCode);
                else errorStr = context.getResources().getString(StringResourceIds.restore_memorialdays_error_msg) +
                        String.format("\n(Error Code : %d)",errorCode);
            }
            // Task_Holidays and unknown types reach here with errorStr still null, so no toast is
            // shown for them.
            if(errorStr != null)
                Toast.makeText(context, errorStr, Toast.LENGTH_SHORT).show();
        }
    }
}
