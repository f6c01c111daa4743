/*
 * Provides static helpers. The first lists a directory's files filtered by name prefix and suffix,
 * creating the directory if it is absent. The second sets an activity's screen orientation from a
 * stored preference string. The third gathers app version, device build details, locale language,
 * the Settings.Secure ANDROID_ID and two stored install values into a ParamMap and hands it to
 * StatsTask on a new thread. The last forwards errors to CrashReporter. The methods share no state
 * except the preferences returned by PrefsHelper.
 */
package com.quavilia.android.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quavilia.android.net.ParamMap;
import com.quavilia.android.plannerbasedef.CrashReporter;
import com.quavilia.android.plannerbasedef.PrefsHelper;

import java.io.File;
import java.io.FilenameFilter;

public class AppUtils {

    /**
     * Returns null, not an empty array, when the path still is not a directory after mkdirs or
     * when the listing fails. It returns an empty array when nothing matches. A null prefix or
     * suffix disables that check, so prefix "note" with suffix ".txt" accepts "note1.txt" but
     * rejects "note1.bak".
     */
    public static File [] listFilesMatching(String dir, String prefix, String suffix){
        File root = new File(dir);
        if (!root.isDirectory()) {
            // The mkdirs result is ignored. If the path names an existing regular file, nothing is
            // created and the listFiles call below yields null.
            root.mkdirs();
        }
        FilenameFilter filter = new PrefixSuffixFilter(prefix, suffix);
        return  root.listFiles(filter);
    }

    public static  void applyScreenMode(Activity activity) {
        String modeString = PrefsHelper.getPrefs(activity).getString("ScreenModeOption_Key", "0");
        // A stored value that is not an integer makes parseInt throw NumberFormatException, and
        // nothing here catches it.
        int wantedMode = Integer.parseInt(modeString);
        switch (wantedMode) {
            case 0:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
            case 1:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case 2:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 3:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            // Any other number, such as 7 or -1, falls back to the unspecified orientation, the
            // same as 0.
            default:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
        }
    }

    /**
     * Returns at once and gives the caller no result or error. The 15-entry map is built on the
     * calling thread and sent from a new thread through StatsTask.
     */
    public static void reportUsage(Context context, String dataType, String param1, String param2, String param3, String param4, String param5) {
        ParamMap params = new ParamMap();
        String versionName;
        int versionCode;
        try {
            final PackageManager packageManager = context.getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName() , 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "NameNotFound";
            versionCode = 0;
        }
        String osVersion = android.os.Build.VERSION.RELEASE;
        String deviceName = android.os.Build.MODEL;
        String deviceMake = android.os.Build.MANUFACTURER;
        String deviceLanguage = context.getResources().getConfiguration().locale.getLanguage();
        String androidRandom =  android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        SharedPreferences prefs = PrefsHelper.getPrefs(context);
        // Both install values are read with zero defaults, so until these keys are written the
        // report carries "0" for both.
        int firstAppVersion = prefs.getInt("VisionData_Install_five", 0);
        long installedDate = prefs.getLong("SpringValue_Install_five", 0L);

        params.put("app_version", versionName); 
        params.put("app_version_code", Integer.toString(versionCode));
        params.put("android_version", osVersion);
        params.put("phone_model", deviceName);
        params.put("manufacturer", deviceMake);
        params.put("language_info", deviceLanguage);
        params.put("android_random", androidRandom);
        params.put("first_app_version", Integer.toString(firstAppVersion));
        params.put("installed_date", Long.toString(installedDate));
        // dataType is put as given, while each null param1 to param5 below is replaced with an
        // empty string.
        params.put("data_type", dataType);
        params.put("param1", param1 == null ? "" : param1);
        params.put("param2", param2 == null ? "" : param2);
        params.put("param3", param3 == null ? "" : param3);
        params.put("param4", param4 == null ? "" : param4);
        params.put("param5", param5 == null ? "" : param5);
        // Each call starts its own unpooled thread, and nothing waits for or joins it.
        new Thread(new StatsTask(params)).start();
    }

    public static void logError(Context context, Throwable t, String header) {
        CrashReporter.reportWithTrace(context, t, header);
    }

}
