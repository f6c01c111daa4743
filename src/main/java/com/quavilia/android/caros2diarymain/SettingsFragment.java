/*
 * Runs the main settings list. It binds the PrefsHelper.PREF_NAME file, loads the preference XML,
 * registers itself as a listener on each entry and shows each list's current choice as its
 * summary. Clicking a navigation entry hides the fragment tagged "CarosPreferenceFragment" and
 * adds a sub-screen into container_layout. A changed value is applied to the shared
 * PlannerDataManager, its store is refreshed and a sync is requested. The default-calendar choice
 * is also written to the database.
 */
package com.quavilia.android.caros2diarymain;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.calendar.AdPreferences;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.caros2diarylib.AnimResIds;
import com.quavilia.android.caros2diarylib.BaseActivity;
import com.quavilia.android.caros2diarylib.CarosBaseService;
import com.quavilia.android.caros2diarylib.InAppStoreFragment;
import com.quavilia.android.caros2diarylib.AlarmPreferenceFragment;
import com.quavilia.android.caros2diarylib.PasswordPreferenceFragment;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.caros2diarylib.DrawableAndXmlIds;
import com.quavilia.android.plannerbasedef.CalendarConfig;
import com.quavilia.android.plannerbasedef.CrashReporter;
import com.quavilia.android.plannerbasedef.PrefsHelper;

import java.util.ArrayList;

public class SettingsFragment extends BaseDiaryActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener
{

    @SuppressLint("NewApi")
    @Override
    public void a(final Bundle savedInstanceState)
    {

        super.a(savedInstanceState);

        // Must run before addPreferencesFromResource so the inflated preferences read and write
        // the PREF_NAME file rather than the default preferences file.
        getPreferenceManager().setSharedPreferencesName(PrefsHelper.PREF_NAME);
        addPreferencesFromResource(DrawableAndXmlIds.preferences_settings);

        // Same file bound above (mode 0 is private), read here only to pick each summary's
        // starting value.
        final SharedPreferences prefs = k().getSharedPreferences(PrefsHelper.PREF_NAME, 0);
        ListPreference pref = (ListPreference) findPreference((CharSequence) "FirstDayOfWeek");
        pref.setOnPreferenceChangeListener(this);
        // Each summary is the entry label whose value matches the stored string, falling back to
        // the default given here when the key is unset.
        setListSummary(pref, prefs.getString("FirstDayOfWeek", Integer.toString(1)));

        pref = (ListPreference) findPreference((CharSequence) "MinimalDaysInFirstWeek");
        pref.setOnPreferenceChangeListener(this);
        setListSummary(pref, prefs.getString("MinimalDaysInFirstWeek", "4"));

        // Must come before the summary below, because getEntryLabel can only find a label among
        // the entries this call installs.
        populateCalendarList(prefs);
        pref = (ListPreference) findPreference((CharSequence) "Option_CalSync_SelCalendarForDefault");
        pref.setOnPreferenceChangeListener(this);
        // An unset key yields a value that no entry matches, and getEntryLabel then gives an empty
        // summary.
        setListSummary(pref, prefs.getString("Option_CalSync_SelCalendarForDefault", ""));

        pref = (ListPreference) findPreference((CharSequence) "DisplayLunarCalendar");
        pref.setOnPreferenceChangeListener(this);
        setListSummary(pref, prefs.getString("DisplayLunarCalendar", "NotDisplay"));

        pref = (ListPreference) findPreference((CharSequence) "CompletedTaskDisplayOption_Key");
        pref.setOnPreferenceChangeListener(this);
        setListSummary(pref, prefs.getString("CompletedTaskDisplayOption_Key", Integer.toString(2)));

        pref = (ListPreference) findPreference((CharSequence) "CompletedTaskDisplayColor_Key_Preference");
        pref.setOnPreferenceChangeListener(this);
        setListSummary(pref, prefs.getString("CompletedTaskDisplayColor_Key_Preference", "Black"));

        pref = (ListPreference) findPreference((CharSequence) "Display_TextSize");
        pref.setOnPreferenceChangeListener(this);
        // Text-size lists use setPercentSummary so the label is shown with a percent sign.
        setPercentSummary(pref, prefs.getString("Display_TextSize", "1.0"));

        pref = (ListPreference) findPreference((CharSequence) "Display_ListView_TextSize");
        pref.setOnPreferenceChangeListener(this);
        setPercentSummary(pref, prefs.getString("Display_ListView_TextSize", "1.0"));

        // These two toggles only get change handling; their summaries are left as the XML defines
        // them.
        Preference preference = findPreference((CharSequence) "Option_CalSync_State");
        preference.setOnPreferenceChangeListener(this);
        preference = findPreference((CharSequence) "Option_CalSync_ImportantCompleted_State");
        preference.setOnPreferenceChangeListener(this);

        // The entries from here on open sub-screens through onPreferenceClick.
        preference = findPreference((CharSequence) "Option_CarosCal_CalMan");
        preference.setOnPreferenceClickListener(this);
        preference = findPreference((CharSequence) "Option_CarosCal_CarosAlarm");
        preference.setOnPreferenceClickListener(this);

        preference = findPreference((CharSequence) "Option_Password");
        preference.setOnPreferenceClickListener(this);
        
        preference = findPreference((CharSequence) "Option_data_Backup_and_Restore");
        preference.setOnPreferenceClickListener(this);

        preference = findPreference((CharSequence) "Option_Caros_App");
        preference.setOnPreferenceClickListener(this);
        
        preference = findPreference((CharSequence) "Option_Caros_Item_Store");
        preference.setOnPreferenceClickListener(this);
        
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.a(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        String key = preference.getKey();
        // Every branch below follows one pattern: hide the settings list, add a new sub-screen
        // with its own tag over container_layout, then set the action-bar title.
        if (key.equals("Option_CarosCal_CalMan"))
        {
            FragmentManager fmgr = k().getSupportFragmentManager();
            FragmentTransaction fts = fmgr.beginTransaction();
            fts.setCustomAnimations(AnimResIds.slide_left_in, AnimResIds.fade_out);
            // The list is hidden rather than removed, so it keeps its state under the sub-screen;
            // v() checks isHidden to avoid resetting the title while it is covered.
            fts.hide(fmgr.findFragmentByTag("CarosPreferenceFragment"));
            CalendarListFragment preferenceFragment = new CalendarListFragment();
            fts.add(ViewIds.container_layout, preferenceFragment, "PreferenceFragment_Option_CarosCal_CalMan");
            fts.commit();

            ((AppCompatActivity)k()).getSupportActionBar().setTitle(StringResourceIds.option_caroscal_calman);
        }
        else if (key.equals("Option_CarosCal_CarosAlarm"))
        {
            FragmentManager fmgr = k().getSupportFragmentManager();
            FragmentTransaction fts = fmgr.beginTransaction();
            fts.setCustomAnimations(AnimResIds.slide_left_in, AnimResIds.fade_out);
            fts.hide(fmgr.findFragmentByTag("CarosPreferenceFragment"));
            AlarmPreferenceFragment preferenceFragment = new AlarmPreferenceFragment();
            fts.add(ViewIds.container_layout, preferenceFragment, "PreferenceFragment_Option_CarosCal_CarosAlarm");
            fts.commit();

            ((AppCompatActivity)k()).getSupportActionBar().setTitle(StringResourceIds.configitems_alarm);
        }
        else if (key.equals("Option_Password"))
        {
            FragmentManager fmgr = k().getSupportFragmentManager();
            FragmentTransaction fts = fmgr.beginTransaction();
            fts.setCustomAnimations(AnimResIds.slide_left_in, AnimResIds.fade_out);
            fts.hide(fmgr.findFragmentByTag("CarosPreferenceFragment"));
            PasswordPreferenceFragment preferenceFragment = new PasswordPreferenceFragment();
            fts.add(ViewIds.container_layout, preferenceFragment, "PreferenceFragment_Option_Password");
            fts.commit();

            ((AppCompatActivity)k()).getSupportActionBar().setTitle(StringResourceIds.configitems_password);
        }
        else if (key.equals("Option_data_Backup_and_Restore"))
        {
            FragmentManager fmgr = k().getSupportFragmentManager();
            FragmentTransaction fts = fmgr.beginTransaction();
            fts.setCustomAnimations(AnimResIds.slide_left_in, AnimResIds.fade_out);
            fts.hide(fmgr.findFragmentByTag("CarosPreferenceFragment"));
            BackupRestoreFragment preferenceFragment = new BackupRestoreFragment();
            fts.add(ViewIds.container_layout, preferenceFragment, "PreferenceFragment_Option_Caros_Backup");
            fts.commit();

            ((AppCompatActivity)k()).getSupportActionBar().setTitle(StringResourceIds.configitems_backup_and_restore);
        }
        else if (key.equals("Option_Caros_Item_Store"))
        {
            FragmentManager fmgr = k().getSupportFragmentManager();
            FragmentTransaction fts = fmgr.beginTransaction();
            fts.setCustomAnimations(AnimResIds.slide_left_in, AnimResIds.fade_out);
            fts.hide(fmgr.findFragmentByTag("CarosPreferenceFragment"));
            InAppStoreFragment preferenceFragment = new InAppStoreFragment();
            fts.add(ViewIds.container_layout, preferenceFragment, "PreferenceFragment_Option_Caros_Item_Store");
            fts.commit();

            ((AppCompatActivity)k()).getSupportActionBar().setTitle(StringResourceIds.configitems_inappbilling);
        }
        else if (key.equals("Option_Caros_App"))
        {
            FragmentManager fmgr = k().getSupportFragmentManager();
            FragmentTransaction fts = fmgr.beginTransaction();
            fts.setCustomAnimations(AnimResIds.slide_left_in, AnimResIds.fade_out);
            fts.hide(fmgr.findFragmentByTag("CarosPreferenceFragment"));
            AboutFragment preferenceFragment = new AboutFragment();
            fts.add(ViewIds.container_layout, preferenceFragment, "PreferenceFragment_Option_Caros_App");
            fts.commit();

            ((AppCompatActivity)k()).getSupportActionBar().setTitle(a(StringResourceIds.configitems_caros_app));
        }
        // Returning false lets the preference's own click handling run after these branches.
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        String key = preference.getKey();
        // One shared manager taken from the application context, so the changes below are seen by
        // other screens using the same instance.
        PlannerDataManager manager = PlannerDataManager.getInstance(k().getApplicationContext());
        if ("FirstDayOfWeek".equals(preference.getKey()))
        {
            // ListPreference values arrive as Strings, e.g. "1" becomes 1; a non-numeric value
            // would throw NumberFormatException.
            manager.firstDayOfWeek = Integer.valueOf((String)newValue);
            setListSummary((ListPreference) preference, (String) newValue);

            manager.refreshStore();

            BaseActivity.requestDataTypeSync(k(), 255);
            // Returning true lets the preference save newValue to the bound file.
            return true;
        }
        else if ("MinimalDaysInFirstWeek".equals(preference.getKey()))
        {
            manager.minimalDaysInFirstWeek = Integer.valueOf((String)newValue);
            setListSummary((ListPreference) preference, (String) newValue);

            manager.refreshStore();

            BaseActivity.requestDataTypeSync(k(), 255);
            return true;
        }
        else if ("Option_CalSync_SelCalendarForDefault".equals(preference.getKey()))
        {
            // The database is updated first, then the summary shows the chosen calendar's label.
            setDefaultCalendar((String)newValue);
            setListSummary((ListPreference) preference, (String) newValue);
            return true;
        }
        else if (key.equals("DisplayLunarCalendar"))
        {
            setListSummary((ListPreference) preference, (String) newValue);

            manager.refreshStore();

            BaseActivity.requestDataTypeSync(k(), 255);
            return true;
        }
        else if (key.equals("Display_TextSize")
                || key.equals("Display_ListView_TextSize"))
        {
            setPercentSummary((ListPreference) preference, (String) newValue);

            manager.refreshStore();

            BaseActivity.requestPlanSync(k());
            return true;
        }
        else if (key.equals("CompletedTaskDisplayOption_Key"))
        {
            setListSummary((ListPreference) preference, (String) newValue);

            manager.refreshStore();

            BaseActivity.requestPlanSync(k());
            return true;
        }
        else if (key.equals("CompletedTaskDisplayColor_Key_Preference"))
        {
            setListSummary((ListPreference) preference, (String) newValue);

            SharedPreferences sharedPreferences = k().getSharedPreferences(PrefsHelper.PREF_NAME, 0);
            SharedPreferences.Editor prefsEditor =  sharedPreferences.edit();
            // "Black" stores opaque black as an ARGB int; any other value stores opaque red.
            if ((((String) newValue)).equals("Black"))
                prefsEditor.putInt("CompletedTaskDisplayColor_Key", 0xff000000);
            else
                prefsEditor.putInt("CompletedTaskDisplayColor_Key", 0xffff0000);
            // commit writes synchronously, so the color is saved before refreshStore runs.
            prefsEditor.commit();

            manager.refreshStore();

            BaseActivity.requestPlanSync(k());
            return true;
        }
        else if (key.equals("Option_CalSync_State"))
        {
            // Toggle preferences deliver a Boolean, unboxed here.
            if ((Boolean)newValue)
            {
                manager.calSyncEnabled = true;
                // Calendars are reloaded only when sync is turned on; turning it off just clears
                // the flag.
                manager.reloadGoogleCalendars();
            }
            else
            {
                manager.calSyncEnabled = false;
            }
            manager.onDataChanged();

            manager.refreshStore();

            // The service is started on every change of this toggle, whether it is turned on or
            // off.
            k().startService(new Intent(k(), CarosBaseService.class));
            BaseActivity.requestDataTypeSync(k(), 255);
            return true;
        }
        else if (key.equals("Option_CalSync_ImportantCompleted_State"))
        {
            if ((Boolean)newValue)
            {
                manager.setImportantCompleted(true);
            }
            else
            {
                manager.setImportantCompleted(false);
            }

            manager.refreshStore();

            BaseActivity.requestDataTypeSync(k(), 255);
            return true;
        }
        // Any other key returns false, so its new value is not saved.
        return false;
    }

    public static void setListSummary(ListPreference pref, String newValue) {
        pref.setSummary(getEntryLabel(newValue, pref.getEntries(), pref.getEntryValues()));
    }

    public static void setPercentSummary(ListPreference pref, String newValue) {
        // ListPreference runs its summary through String.format, so the doubled sign shows as one;
        // a label of "120" appears as "120%".
        pref.setSummary(getEntryLabel(newValue, pref.getEntries(), pref.getEntryValues()) + "%%");
    }

    /**
     * Scans entryValues and returns the entry at the same index; entries and entryValues must be
     * parallel arrays. The last match wins and no match gives "". For example, value "4" with
     * entryValues {"1","4","7"} returns entries[1].
     */
    public static CharSequence getEntryLabel(CharSequence value, CharSequence[] entries, CharSequence[] entryValues) {
        CharSequence label = "";
        int valueIndex = 0;
        for (CharSequence entryValue : entryValues) {
            // String.equals is true only for String arguments; the callers pass Strings.
            if (entryValue.equals(value)) {
                label = entries[valueIndex];
            }
            valueIndex++;
        }
        return label;
    }

    /**
     * Rebuilds the default-calendar list: it always starts with the previous-calendar choice
     * stored as "PC4Default", then adds the qualifying memorial calendars in the order the dao
     * returns them.
     */
    public void populateCalendarList(final SharedPreferences prefs)
    {
        ListPreference pref = (ListPreference) findPreference((CharSequence) "Option_CalSync_SelCalendarForDefault");

        PlannerDataManager manager = PlannerDataManager.getInstance(k().getApplicationContext());
        ArrayList<CalendarConfig> configs = manager.dao.getMemorialCalendars(k().getApplicationContext());
        ArrayList<CharSequence> labelList = new ArrayList<CharSequence>();
        ArrayList<CharSequence> valueList = new ArrayList<CharSequence>();

        labelList.add(k().getResources().getString(StringResourceIds.option_defaultcal_previouscalendar));
        valueList.add("PC4Default");

        for (CalendarConfig cc : configs)
        {
            // An id ending in "CA" whose parsed type falls in 1001 to 1999 is left out.
            if (cc.calId.endsWith("CA"))
            {
                int calType = manager.parseCalendarId(cc.calId);
                if (calType >= 1001 && calType <= 1999)
                {
                    continue;
                }
            }
            // Only configs with showWeekNumbers true and syncEnabled false are offered.
            if (!cc.showWeekNumbers || cc.syncEnabled) continue;

            labelList.add(cc.displayName);
            valueList.add(cc.calId);
        }

        // Both lists grow in step, so the arrays are the same length and the labels line up with
        // their values.
        CharSequence[] labels = new CharSequence[labelList.size()];
        CharSequence[] values = new CharSequence[valueList.size()];
        for (int i=0; i<labels.length; i++)
        {
            labels[i] = labelList.get(i);
            values[i] = valueList.get(i);
        }
        pref.setEntries(labels);
        pref.setEntryValues(values);
        // The list is enabled after every rebuild, even when only the "PC4Default" entry exists.
        pref.setEnabled(true);
    }

    @Override
    public void refreshOptions() {
        ((AppCompatActivity)k()).getSupportActionBar().setTitle(StringResourceIds.configitems_title);

        Preference pref;
        // When no "Item_AdCt" value is stored, the store summary is left as it was.
        AdPreferences adp = new AdPreferences(k(), PrefsHelper.getPrefs(k()));
		String adItem = adp.getString("Item_AdCt", null);
		if(adItem != null) {
	        // A value with both this prefix and this suffix clears the store summary; any other
	        // value shows the remove-ad description.
	        if(adItem.startsWith("MeeGoo") && adItem.endsWith("StrongLine"))
	        {
	        	pref = findPreference((CharSequence) "Option_Caros_Item_Store");
	        	pref.setSummary("");
	        }
	        else
	        {
			
	        	pref = findPreference((CharSequence) "Option_Caros_Item_Store");
	        	pref.setSummary(StringResourceIds.configitems_remove_ad_des);
	        }
		}
    }

    @Override
    public void handleChange(int updateNum) {
        // The list is rebuilt only when s() is true.
        if (s())
        {
            populateCalendarList(k().getSharedPreferences(PrefsHelper.PREF_NAME, 0));
        }
    }
    @Override
    public void onRefreshAction() {

    }
    @Override
    public void checkPendingChanges() {

    }

    /**
     * Under CrashReporter.LOCK, marks the matching calendar as default and clears all others,
     * writing cal_default only for rows whose flag changed. If A was default and B is chosen, A
     * gets 0 and B gets 1; a calendarId that equals no calId clears every flag.
     */
    private void setDefaultCalendar(String calendarId)
    {
        synchronized (CrashReporter.LOCK)
        {
            PlannerDataManager manager = PlannerDataManager.getInstance(k().getApplicationContext());
            // Kept in one local so every getInstance call in this method passes the same name and
            // version.
            int currCacheVersion = 22;
            SqlDbManager sqlDbManager = SqlDbManager.getInstance(k().getApplicationContext(), "tasknote53.db", currCacheVersion);
            SQLiteDatabase db = sqlDbManager.getDatabase();
            SqlDbManager.getInstance(k().getApplicationContext(), "tasknote53.db", currCacheVersion).onCreate(db);
            try
            {
                ArrayList<CalendarConfig> configs = manager.dao.queryMemorialCalendars(db);
                for (CalendarConfig config : configs)
                {
                    boolean previousValue = config.showLunar;
                    if (calendarId.equals(config.calId)) config.showLunar = true;
                    else config.showLunar = false;
                    if (previousValue != config.showLunar)
                    {
                        ContentValues values = new ContentValues();
                        values.put("cal_default", config.showLunar ? 1 : 0);
                        manager.dao.updateCalendarRow(db, values, config.comCalId);
                    }
                }

                SqlDbManager.getInstance(k().getApplicationContext(), "tasknote53.db", currCacheVersion).release();
            }
            catch (Exception e)
            {
                String evtExt = String.format("Catch Exception");
                // The exception is reported, not rethrown, so onPreferenceChange still sets the
                // summary and returns true even when the update failed.
                CrashReporter.reportWithTrace(k().getApplicationContext(), e, evtExt);
            }
            finally
            {
                SqlDbManager.getInstance(k().getApplicationContext(), "tasknote53.db", currCacheVersion).onUpgrade(db);
            }
        }
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data)
    {
        super.a(requestCode, resultCode, data);
    }

    /**
     * refreshOptions runs after super.v() while this list is shown, which sets the title again and
     * rechecks the store summary. Hidden behind a sub-screen, it leaves that screen's title.
     */
    @Override
    public void v()
    {
        super.v();
        if (!isHidden()) refreshOptions();
    }

}
