/*
 * Sets up the application process at start-up and then serves the rest of the app with shared
 * helpers. onCreate installs a CrashHandler ahead of any other default exception handler and
 * publishes this object and its PlannerDataManager in static fields. It then schedules a next-day
 * alarm check, hooks a listener into the data manager's dao and seeds missing preferences before
 * starting CarosBaseService. The remaining methods read or write password and display preferences,
 * schedule broadcasts through a lazily cached AlarmManager guarded by alarmLock, sort files and
 * build alert dialogs. getInstance fails until onCreate has stored the instance.
 */
package com.quavilia.android.caros2diarylib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Parcelable;
import android.text.format.Time;
import android.util.Log;

import com.quavilia.android.cache.TimeListener;
import com.quavilia.android.calendar.AdPreferences;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.calendar.PreferencesEditorWrapper;
import com.quavilia.android.plannerbasedef.PrefsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class BradadexStaticData extends Application {

    /**
     * Set once in onCreate; getInstance throws IllegalStateException while it is still null.
     */
    private static BradadexStaticData instance = null;
    private Context appContext;
    private static PlannerDataManager dataManager = null;
    public static Activity currentActivity = null;
    /**
     * Guards the lazy initialisation of alarmManager in getAlarmManager2, so concurrent callers
     * share one cached AlarmManager.
     */
    Object alarmLock = new Object();
    AlarmManager alarmManager = null;

    public String userName;
    public Integer sessionCount = 1;
    public ArrayList fileList = null;

    public static final Boolean featureFlagA = false;
    public static final Boolean featureFlagB = false;
    public static final Boolean featureFlagC = false;
    public static final Boolean featureFlagD = false;
    public static final Boolean featureFlagE = false;
    public static final Boolean featureFlagF = false;

    protected Handler alarmHandler = new ToastHandler(this);

    /**
     * Read by showPasswordIfLocked: while false and a password is configured, the password screen
     * is launched; nothing in this class sets it to true.
     */
    public boolean unlocked = false;

    @Override
    public void onCreate() {
        // making sure that our own exception handler
        // is BEFORE anyone else touches the default exception handler

        final Thread.UncaughtExceptionHandler oldHandler = Thread
                .getDefaultUncaughtExceptionHandler();

        // Skips wrapping when a CrashHandler is already the default, so handlers are not stacked;
        // otherwise the previous handler is handed to the new CrashHandler's constructor.
        if(!(oldHandler instanceof CrashHandler)){
            final Thread.UncaughtExceptionHandler newHandler = new CrashHandler(getApplicationContext(),oldHandler);
            Thread.setDefaultUncaughtExceptionHandler(newHandler);
        }

        super.onCreate();
        
        // register activity  lifecycle callbacks for activity cycle monitoring
        registerActivityLifecycleCallbacks(new ActivityLifecycleLogger(this));

        // Must be set before registerListeners runs, because the alarm methods return early when
        // appContext is null and registerListeners dereferences appContext directly.
        instance = this;
        appContext = this;

        dataManager = PlannerDataManager.getInstance(getApplicationContext());

        registerListeners();
        BradadexStaticData.initDefaultPreferences(this.getApplicationContext());
        this.startService(new Intent(this, CarosBaseService.class));
    }

    /**
     * Falls back to PlannerDataManager.getInstance when the static field is empty, for example if
     * this runs before onCreate; it throws only if that lookup also returns null.
     */
    public PlannerDataManager getDataManager() {
        if (dataManager == null) {

            dataManager = PlannerDataManager.getInstance(getApplicationContext());

            if (dataManager == null) {
                throw new IllegalStateException(BradadexStaticData.class.getSimpleName() +
                        " is not initialized, call initializeInstance(..) method first.");
            }

        }

        return dataManager;
    }

    /**
     * The context argument is not used; the result is whatever onCreate stored.
     */
    public static BradadexStaticData getInstance(Context context) {
        if (instance == null) {
            throw new IllegalStateException(BradadexStaticData.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    /**
     * Passed to the dao in registerListeners so that schedule changes reach DataChangeListener.
     */
    TimeListener dataChangeListener = new DataChangeListener(this);

    public void registerListeners(){

        //start and set alarm for checking database items
        scheduleNextAlarmCheck2();

        //register db changes to set alarm for next alarm time.
        PlannerDataManager pdm = PlannerDataManager.getInstance(appContext.getApplicationContext());
        pdm.dao.setScheduleListener(dataChangeListener);
    }

    /**
     * Replaces any pending schedule-check broadcast with a new one for 00:00:02 on the next day.
     * Request code 0 plus the same intent identify the single alarm, so repeated calls never stack
     * alarms. AlarmManager.RTC does not wake the device; the broadcast is delivered at the next
     * wake after that time.
     */
    public void scheduleNextAlarmCheck2() {
        final AlarmManager am = getAlarmManager2();
        if (am == null) {
            Log.d("BradadexStaticData", "scheduleNextAlarmCheck() cannot get AlarmManager");
            return;
        }

        if(appContext == null) {
             Log.d("BradadexStaticData", "scheduleNextAlarmCheck() cannot get AlarmManager");
            return;
        }

        Context context = appContext;

        final Intent intent = new Intent(context, MessageReceiver.class);
        intent.setAction(MessageReceiver.getScheduleAlarmAction(context));
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so cancel runs only
        // when an earlier alarm was registered.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);

        if (pi != null) {
            am.cancel(pi);
        }

        pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Set the alarm for the start of the next day.
        Calendar nextAlarmTime = PlannerDataManager.getInstance(context.getApplicationContext()).newConfiguredCalendar();
        Time nextAlarmTime2 = new Time();
        nextAlarmTime2.year = nextAlarmTime.get(Calendar.YEAR);
        nextAlarmTime2.month = nextAlarmTime.get(Calendar.MONTH);
        // The day may overflow the month, e.g. 31 March gives monthDay 32; toMillis normalises
        // that to 1 April.
        nextAlarmTime2.monthDay = nextAlarmTime.get(Calendar.DAY_OF_MONTH) + 1;
        nextAlarmTime2.hour = 0;
        nextAlarmTime2.minute = 0;
        nextAlarmTime2.second = 2;

        am.set(AlarmManager.RTC, (nextAlarmTime2.toMillis(true)), pi);
    }

    /**
     * A null appContext returns null without caching anything, so a later call tries again once
     * the context is set.
     */
    private AlarmManager getAlarmManager2() {
        synchronized (alarmLock) {
            if (alarmManager == null) {
                if(appContext == null){
                     Log.d("BradadexStaticData", "getAlarmManager() cannot get Context");
                    return null;
                }

               alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            }
            return alarmManager;
        }
    }

    /**
     * Returns true only when it launched the password screen, so callers can tell that the user
     * still has to confirm.
     */
    public boolean showPasswordIfLocked(Context ctx) {

        if(checkPasswordState(ctx)) {
            if(!unlocked) {
                // Show the password screen
                Intent intent = new Intent(ctx,
                        PasswordServiceActivity.class);
                intent.setAction(PasswordService.getConfirmAction());
                // The cast picks the Parcelable overload of putExtra, so the extra key exists with
                // a null value.
                intent.putExtra("MessageValues", (Parcelable) null);
                ctx.startActivity(intent);

                return true;
            }
        }

        return false;
    }

    /**
     * Returns true only when the option is "UsePassword" and the stored password has exactly four
     * characters. A missing or unrecognised option, or a missing or wrong-length password,
     * rewrites both keys to the defaults and returns false, so this check can write preferences.
     */
    public boolean checkPasswordState (Context ctx) {

        AdPreferences prefs = new AdPreferences(ctx, PrefsHelper.getPrefs(ctx));

        String securityKey = prefs.getString("Encrypt_Option_Security_Password",
                null);

        if (securityKey == null) {
                // set defaults
                setDefaultPassword(ctx);
                return false;
        }

        if (securityKey.equals("UsePassword")) {
                String password = prefs.getString(
                        "Encrypt_Ceros_Password", null);
                if (password == null || password.length() != 4) {
                        // set defaults
                        setDefaultPassword(ctx);
                        return false;
                } else {
                        return true;
                }
        } else if (securityKey.equals("UseNoPassword")) {
        		return false;
        } else {
                // set defaults
                setDefaultPassword(ctx);
                return false;
        }

    }

    /**
     * Returns the stored four-character password when password mode is on; in every other case it
     * logs and returns "1234", the same value setDefaultPassword stores, without writing anything.
     */
    public String getPasswordKey(Context ctx) {
        AdPreferences prefs = new AdPreferences(ctx, PrefsHelper.getPrefs(ctx));

        String securityKey = prefs.getString("Encrypt_Option_Security_Password", null);

        if(securityKey != null && securityKey.equals("UsePassword")) {
            String password = prefs.getString("Encrypt_Ceros_Password", null);

            if(password != null && password.length() == 4) {
                return password;
            }
        }

        Log.e("BradadexStaticData", this.getClass().getSimpleName()+ "==> Wrong Password Key and Reseting it.");
        return "1234";
    }

    /**
     * Sets the no-password mode and the "1234" password together in one commit, so the two keys
     * stay consistent.
     */
    private void setDefaultPassword(Context ctx) {

        final AdPreferences prefs = new AdPreferences(ctx, PrefsHelper.getPrefs(ctx));
        PreferencesEditorWrapper ed = prefs.edit();

            ed.putString("Encrypt_Option_Security_Password",
                            "UseNoPassword");
            ed.putString("Encrypt_Ceros_Password", "1234");

        ed.commit();
    }


    /**
     * The private preferences file named by PrefsHelper.PREF_NAME; initDefaultPreferences seeds
     * its first group of keys here.
     */
    public static SharedPreferences getPreferences(Context ctx) {
        return ctx.getSharedPreferences(PrefsHelper.PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Sorts the array in place, in the reverse of the order FileModifiedComparator defines.
     */
    public static void sortFilesNewestFirst(File[] files) {
        Comparator<File> cmp = Collections.reverseOrder(new FileModifiedComparator());
        Arrays.sort(files, cmp);
    }

    /**
     * Works like scheduleNextAlarmCheck2 but targets AlertReceiverBradadex at the given
     * epoch-millisecond time. RTC_WAKEUP wakes the device for it, and each call replaces the
     * previously scheduled alert.
     */
    public void scheduleAlarm(long eventTime)
    {
        final AlarmManager am = getAlarmManager2();
        if (am == null) {
			Log.d("BradadexStaticData", "scheduleNextAlarmCheck() cannot get AlarmManager");
            return;
        }
        
        if ( this.appContext == null ) {
        	Log.d("BradadexStaticData", "scheduleNextAlarmCheck() cannot get AlarmManager");
            return;
        }
        
        Context context = appContext;
        
        final Intent intent = new Intent(context, AlertReceiverBradadex.class);
        intent.setAction(AlertReceiverBradadex.getAlertAction(this.appContext));
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);

        if (pi != null) {
            am.cancel(pi);
        }

        pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        am.set(AlarmManager.RTC_WAKEUP, (eventTime), pi);
    }

    public static AlertDialog.Builder createAlertDialog(Context context,
            int messageResId) {
        // A non-positive resource id falls back to the literal title "Alert" instead of looking up
        // a resource.
        if (messageResId > 0) {
            Resources resources = context.getResources();
            String message = resources.getString(messageResId);

            return createAlertDialog(context, message);
        } else {
            return createAlertDialog(context, "Alert");
        }
    }

    @SuppressLint("NewApi")
    public static AlertDialog.Builder createAlertDialog(Context context,
            String message) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                context);

        dialogBuilder
                .setIcon(DrawableIds.ic_dialog_alert_holo_light);
        // The text goes into the dialog title, not the message body; callers add a message or
        // buttons to the returned builder.
        dialogBuilder.setTitle(message);

        return dialogBuilder;
    }

    /**
     * Writes only keys that are absent, so values the user already chose survive. Each store is
     * committed only if at least one default was added.
     */
    public static void initDefaultPreferences(Context ctx) {
        SharedPreferences sp = getPreferences(ctx);
        SharedPreferences.Editor ed = sp.edit();

        boolean modifiedSp = false;

        if (!sp.contains("Option_CalSync_ImportantCompleted_State")) {
            ed.putBoolean("Option_CalSync_ImportantCompleted_State",false);
            modifiedSp = true;
        }

        if (!sp.contains("DisplayLunarCalendar")) {
            ed.putString("DisplayLunarCalendar","NotDisplay");
            modifiedSp = true;
        }

        // Tasklist completed-display-option table
        {
        	if(!sp.contains("CompletedTaskDisplayOption_Key")) {
        		// Stored as the string "2", not an int, so readers must parse it.
        		ed.putString("CompletedTaskDisplayOption_Key", Integer.toString(2));
        		modifiedSp = true;
        	}
        }

        // Calendar table
        {
        	if(!sp.contains("EventTime_DisplayOption_Key")) {
        		ed.putBoolean("EventTime_DisplayOption_Key", true);
        		modifiedSp = true;
        	}
            if (!sp.contains("EventTime_DisplayOption_onWidget_Key")) {
                ed.putBoolean("EventTime_DisplayOption_onWidget_Key", true);
                modifiedSp = true;
            }
            if (!sp.contains("ThumbnailView_TabMenu")) {
                ed.putBoolean("ThumbnailView_TabMenu", true);
                modifiedSp = true;
            }
            if (!sp.contains("Option_CalSync_SelCalendarForDefault")) {
                ed.putString("Option_CalSync_SelCalendarForDefault", "PC4Default");
                modifiedSp = true;
            }
        }


        if (!sp.contains("CompletedTaskDisplayColor_Key")) {
            // The presence of the int key alone decides whether both the colour value and its
            // matching preference label "Red" are written.
            ed.putInt("CompletedTaskDisplayColor_Key", Color.RED);
            ed.putString("CompletedTaskDisplayColor_Key_Preference","Red");
            modifiedSp = true;
        }

        if (!sp.contains("Display_TextSize")) {
        	ed.putString("Display_TextSize", "1.0");
        	modifiedSp = true;
        }

        if (!sp.contains("Display_ListView_TextSize")) {
            ed.putString("Display_ListView_TextSize", "1.0");
            modifiedSp = true;
        }

        if (!sp.contains("Option_Enable_Popup_Alert")) {
            ed.putBoolean("Option_Enable_Popup_Alert", false);
            modifiedSp = true;
        }

        if (!sp.contains("preferences_alerts_vibrateWhen")) {
            ed.putString("preferences_alerts_vibrateWhen","silent");
            modifiedSp = true;
        }

        if (modifiedSp) {
            ed.commit();
        }

        // A second store reached through AdPreferences, with its own editor and commit,
        // independent of the first one.
        AdPreferences prefs = new AdPreferences(ctx,
                PrefsHelper.getPrefs(ctx));

        SharedPreferences.Editor edit = prefs.edit();
        boolean modifiedAdPrefs = false;

        // Default Ad
        if (!prefs.contains("Item_AdCt")) {
            // The absence of "Item_AdCt" alone decides whether both ad keys are seeded, so an
            // existing "Item_AdCt" leaves "AdSetup_ListView" untouched.
            edit.putString("Item_AdCt", "MeeGooItem");
            edit.putString("AdSetup_ListView", "ListViewListSample");

            modifiedAdPrefs = true;
        }

        if (modifiedAdPrefs) {
            edit.commit();
        }
    }
}
