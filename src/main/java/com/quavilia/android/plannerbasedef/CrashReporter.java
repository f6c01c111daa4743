/*
 * Collects diagnostics and sends them off the calling thread. appendTrace keeps a rolling trace
 * text in shared preferences under "TransTrace", newest text first and capped at 9000 characters.
 * reportWithTrace adds that stored text to a message and passes it to reportException, which fills
 * a ParamMap with the stack trace, app version, device, locale, device ID and install values, then
 * starts a ReportTask thread to upload it. The two week-rule lookups use an optional WeekProvider
 * and fall back to the default Calendar.
 */
package com.quavilia.android.plannerbasedef;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.quavilia.android.net.ParamMap;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;

public class CrashReporter {
	public static final Object LOCK = new Object();
	/**
	 * Used as the lock by appendTrace and reportWithTrace, so a read of the stored trace cannot
	 * interleave with another thread's read-modify-write.
	 */
	public static StringBuilder traceLog = new StringBuilder();
	
    /**
     * Stays null until setWeekProvider is called; while it is null, both lookups use Calendar
     * defaults.
     */
    private static WeekProvider weekProvider = null;
	
	public static void setWeekProvider(WeekProvider provider) {
		weekProvider = provider;
	}
    
    /**
     * Calendar.getInstance() follows the default locale, so without a provider the result depends
     * on the device locale (for example Calendar.SUNDAY, which is 1, for a US locale).
     */
    public static int getFirstDayOfWeek2() {
    	if (weekProvider != null) {
    		return weekProvider.getFirstDayOfWeek();
    	}
    	Calendar cal = Calendar.getInstance();
    	return cal.getFirstDayOfWeek();
    }
    
    public static int getMinimalDaysInFirstWeek2() {
    	if (weekProvider != null) {
    		return weekProvider.getMinimalDaysInFirstWeek();
    	}
    	Calendar cal = Calendar.getInstance();
		return cal.getMinimalDaysInFirstWeek();
    }
	  
	/**
	 * Prepends the new record so the newest text comes first, then trims from the end. A null
	 * context returns without doing anything. commit() writes synchronously while the lock is
	 * still held.
	 */
	public static void appendTrace(Context context, String traceRecord) {
		synchronized (traceLog) {
			if (context != null) {
	            SharedPreferences prefs = PrefsHelper.getPrefs(context);
				
				String oldBody = prefs.getString("TransTrace", "");
				StringBuilder newBody = new StringBuilder(oldBody);
				newBody.insert(0, traceRecord);
				int currentLength = newBody.length();
				// Example: 8950 stored characters plus a 100-character record gives 9050, so
				// characters 9000..9049 are deleted and the 50 oldest characters are lost.
				if (currentLength > 9000) {
					newBody.delete(9000,  currentLength);
				}
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("TransTrace", newBody.toString());
				editor.commit();
			}
			
		}
	}
	
    /**
     * A null context sends the report with an empty trace section. The thread is returned so the
     * caller can join it, for example before the process ends.
     */
    public static Thread reportWithTrace(Context context, Throwable ex, String message) {
    	synchronized (CrashReporter.traceLog) {
    		String traceBody = "";
    		if (context != null) {
                SharedPreferences prefs = PrefsHelper.getPrefs(context);    			
    			traceBody = prefs.getString("TransTrace", "");
    		}
        	return CrashReporter.reportException(context, ex, message + "\r\n\r\n >> StackData >>\r\n" + traceBody);
    	}
    }
    
	/**
	 * Each block has its own try/catch, so a failure in one still lets the others add their keys
	 * and the report is still sent.
	 */
	public static Thread reportException(Context context, Throwable ex, String message) {
		ParamMap pm = new ParamMap();
				
		// status_info
		pm.put("status_info", message);
		// Stack trace
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream(128);
			PrintStream ps = new PrintStream(os, true);
			// A null ex throws inside the try, and the report then has no "stacktrace" key.
			ex.printStackTrace(ps);
			String stackTraceString = os.toString();
			ps.close();
			pm.put("stacktrace", stackTraceString);
		} catch (Exception e) {
			// ignore
		}
		// App version info
		PackageInfo packageInfo;
		String appVersion;
		int appVersionCode;
		try {
			// A null context throws here as well and is caught, so the fallback version values
			// below are used.
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersion = packageInfo.versionName;
			appVersionCode = packageInfo.versionCode;
		} catch (Exception e) {
			// Fallback values sent when the package lookup fails for any reason.
			appVersion = "3.8.70MZo";
			appVersionCode = 40233870;
		}
		pm.put("app_version", appVersion);
		pm.put("app_version_code", Integer.toString(appVersionCode));
		
		// Phone info
		try {
			String androidVersion = Build.VERSION.RELEASE;
			String phoneModel = Build.MODEL;
			String phoneManufacturer = Build.MANUFACTURER;
			pm.put("android_version", androidVersion);
			pm.put("phone_model", phoneModel);					
			pm.put("manufacturer", phoneManufacturer);
		} catch (Exception e) {
			// ignore
		}

        // Preferences info
		try {
			// These placeholders are sent only when context is null.
			String phoneLanguage = "aa";
			String phoneRandom = "Unknown";
			if (context != null) {
				phoneLanguage  = context.getResources().getConfiguration().locale.getLanguage();
				phoneRandom = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			
			pm.put("language_info", phoneLanguage);
			pm.put("android_random", phoneRandom);
		} catch (Exception e) {
			// ignore
		}
		
		// Install & Status info
		try {
			// The placeholders 1000 and 10 are sent only without a context. With a context, a
			// missing preference key gives 0.
			long installMillis = 1000;
			int firstInstallVersionCode = 10;
			
			if (context != null) {
	            SharedPreferences prefs = PrefsHelper.getPrefs(context);			
				installMillis = prefs.getLong("SpringValue_Install_five", 0);
				firstInstallVersionCode = prefs.getInt("VisionData_Install_five", 0);
			}
			pm.put("first_app_version", Integer.toString(firstInstallVersionCode));
			pm.put("installed_date", Long.toString(installMillis));
		} catch (Exception e) {
			// ignore
		}
		
		// The upload runs on a new thread so the caller is not held up by network I/O. ReportTask
		// swallows any failure.
		Thread thread = new Thread(new ReportTask(pm));
		thread.start();
		return thread;
	}
}
