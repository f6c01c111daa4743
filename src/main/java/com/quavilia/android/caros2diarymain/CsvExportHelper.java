/*
 * Writes CSV backups of tasks, memos and memorial days below the planner's storage path. Each
 * public export method builds a directory from PlannerDataManager.getStoragePath() plus a
 * ColorPalette subpath, creates it when absent, asks a private builder for a file name not yet
 * taken, and passes that name to the matching PlannerDataManager export call. The three builders
 * share one naming scheme under CrashReporter.LOCK: current timestamp, a row count read from
 * tasknote53.db, and a "(n)" suffix on collision. Task export writes one file per calendar and
 * stops at the first failure.
 */
package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavilia.android.calendar.BackupResult;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.calendar.ProgressListener;
import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.plannerbasedef.CalendarConfig;
import com.quavilia.android.plannerbasedef.ColorPalette;
import com.quavilia.android.plannerbasedef.CrashReporter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Exports CSV files.
 */
public class CsvExportHelper {

    /**
     * Exports the tasks of each calendar to a CSV file.
     *
     * @param context Context.
     * @param listener Progress listener.
     * @return BackupResult.
     */
    public static BackupResult exportCalendarCsvs(Context context,
            ProgressListener listener) {
        PlannerDataManager dataManager = PlannerDataManager.getInstance(context.getApplicationContext());
        // カレンダーID 1001～1999 は対象外
        ArrayList<CalendarConfig> arr = dataManager.dao.getLocalCalendars(context);
        // arr2 keeps, in their original order, the calendars that pass the id filter.
        ArrayList<CalendarConfig> arr2 = new ArrayList<CalendarConfig>();
        for(CalendarConfig cal : arr) {
            // Only the number parsed from calId decides exclusion, both ends included: 1001 and
            // 1500 are skipped, 1000 and 2000 are kept.
            int index = dataManager.parseCalendarId(cal.calId);
            if (index >= 1001 && index <= 1999) {
                continue;
            }
            else {
                arr2.add(cal);
            }
        }
        // Calendar files go to backupPath(); memo and memorial exports use their own ColorPalette
        // paths.
        String path = dataManager.getStoragePath() + ColorPalette.backupPath();
        File dir = new File(path);
        // mkdirs also creates missing parents; the builder then probes file names inside this
        // directory.
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        // Status and message are set only when a calendar fails; on success only written changes.
        BackupResult backupResult = new BackupResult();
        int año_count = 0;
        // Writes one file per remaining calendar. The first negative result code stops the loop
        // and its code and message are returned. Files already written stay, and written covers only
        // the calendars before it.
        for(CalendarConfig cal : arr2) {
            // Each name is built right before its export, so every file gets its own timestamp and
            // current task count.
            String csvPath = buildCalendarCsvPath(context, path, cal);
            // Hands the calendar id, target path and shared listener to exportTasks; the returned
            // status decides whether the loop goes on.
            BackupResult result = dataManager.exportTasks(cal.calId, csvPath, listener);
			if (result.status < 0) {
				backupResult.status = result.status;
				backupResult.message = result.message;
				break;
			}
            // written is the sum over successful calendars; it is 0 when every calendar was filtered
            // out.
            backupResult.written += result.written;
            año_count++;
        }
        return backupResult;
    }

    /**
     * Picks an unused name of the form "<dir>/<displayName> <timestamp> <count>.csv", where count
     * is the calendar's tasks with folder_number 0.
     */
    private static String buildCalendarCsvPath(Context context, String path, CalendarConfig cal) {
        String timeStamp;
        int num;
        // The lock covers the timestamp, the count query and every existence check; returning from
        // inside the block releases it.
        synchronized (CrashReporter.LOCK) {
            // The pattern has no colons, so the time part can sit in a file name.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HHmmss");
            Date date = new Date();
            timeStamp = sdf.format(date);
            SqlDbManager sqlManager = SqlDbManager.getInstance(context, "tasknote53.db", 22);
            SQLiteDatabase db = sqlManager.getDatabase();
            Cursor c = null;
            // The calendar id is bound as a query argument; count(*) without GROUP BY yields
            // exactly one row, so getInt(0) reads 0 for an empty calendar.
            c = db.rawQuery("select count(*) from taskList" + " where folder_number = 0" + " and calendar_id = ?", new String[]{cal.calId});
            c.moveToFirst();
            num = c.getInt(0);
            c.close();
            // For example, path "<dir>", calendar "Home" and 12 tasks give "<dir>/Home <timestamp>
            // 12"; the display name goes into the path as it is.
            String firstPath = String.format("%s/%s %s %d", path, cal.displayName, timeStamp, num);
            String endCouter = "";
            int existsCount = 0;
            // Tries the bare name, then "(1)", "(2)" and so on: if "Home <timestamp> 12.csv" and
            // "...12(1).csv" exist, the result is "...12(2).csv".
            while(true) {
                String fileName = firstPath + endCouter + ".csv";
                File file = new File(fileName);
                if (!file.exists()) {
                    return fileName;
                }
                existsCount++;
                endCouter = "(" + Integer.toString(existsCount) + ")";
            }
        }
    }

    /**
     * Same naming scheme for the memo file, labelled "Memodata" and counting every MemoData row.
     */
    private static String buildMemoCsvPath(Context context, String path) {
        String timeStamp;
        int num;
        synchronized (CrashReporter.LOCK) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HHmmss");
            Date date = new Date();
            timeStamp = sdf.format(date);
            SqlDbManager sqlManager = SqlDbManager.getInstance(context, "tasknote53.db", 22);
            SQLiteDatabase db = sqlManager.getDatabase();
            Cursor c = null;
            c = db.rawQuery("select count(*) from MemoData", null);
            c.moveToFirst();
            num = c.getInt(0);
            c.close();
            String firstPath = String.format("%s/%s %s %d", path, "Memodata", timeStamp, num);
            String endCouter = "";
            int existsCount = 0;
            while(true) {
                String fileName = firstPath + endCouter + ".csv";
                File file = new File(fileName);
                if (!file.exists()) {
                    return fileName;
                }
                existsCount++;
                endCouter = "(" + Integer.toString(existsCount) + ")";
            }
        }
    }

    /**
     * Same naming scheme for the memorial-day file, labelled "Memodays" and counting every
     * MemorialData row.
     */
    private static String buildMemorialCsvPath(Context context, String path) {
        String timeStamp;
        int num;
        synchronized (CrashReporter.LOCK) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HHmmss");
            Date date = new Date();
            timeStamp = sdf.format(date);
            SqlDbManager sqlManager = SqlDbManager.getInstance(context, "tasknote53.db", 22);
            SQLiteDatabase db = sqlManager.getDatabase();
            Cursor c = null;
            c = db.rawQuery("select count(*) from MemorialData", null);
            c.moveToFirst();
            num = c.getInt(0);
            c.close();
            String firstPath = String.format("%s/%s %s %d", path, "Memodays", timeStamp, num);
            String endCouter = "";
            int existsCount = 0;
            while(true) {
                String fileName = firstPath + endCouter + ".csv";
                File file = new File(fileName);
                if (!file.exists()) {
                    return fileName;
                }
                existsCount++;
                endCouter = "(" + Integer.toString(existsCount) + ")";
            }
        }
    }

    /**
     * Exports memos to a CSV file.
     */
    public static BackupResult exportMemoCsv(Context context,
            ProgressListener listener) {
        PlannerDataManager dataManager = PlannerDataManager.getInstance(context.getApplicationContext());
        // Memos use backupMemoPath(); the directory must exist before the builder probes names in
        // it.
        String path = dataManager.getStoragePath() + ColorPalette.backupMemoPath();
        File dir = new File(path);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        String csvPath = buildMemoCsvPath(context, path);
        return dataManager.exportMemos(csvPath, listener);
    }

    /**
     * Exports memorial days to a CSV file.
     */
    public static BackupResult exportMemorialCsv(Context context,
            ProgressListener listener) {
        PlannerDataManager dataManager = PlannerDataManager.getInstance(context.getApplicationContext());
        // Memorial days use backupMemorialDaysPath(), created the same way before naming; the
        // export's BackupResult is returned unchanged.
        String path = dataManager.getStoragePath() + ColorPalette.backupMemorialDaysPath();
        File dir = new File(path);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        String csvPath = buildMemorialCsvPath(context, path);
        return dataManager.exportMemorialDays(csvPath, listener);
    }
}
