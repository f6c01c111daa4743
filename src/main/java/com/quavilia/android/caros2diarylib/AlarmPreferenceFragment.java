/*
 * Runs the alarm settings screen. onCreate first points the preference manager at the
 * PrefsHelper.PREF_NAME file and loads the preference XML. It then shows each preference's stored
 * value as its summary and registers this class as the change listener. onPreferenceChange
 * refreshes the summary of the changed preference and decides whether Android keeps the new value.
 * setRingtoneSummary turns a ringtone uri into the ringtone's title.
 */
package com.quavilia.android.caros2diarylib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.RingtonePreference;
import android.text.TextUtils;

import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.caros2diarymain.BaseDiaryActivity;
import com.quavilia.android.caros2diarymain.SettingsFragment;
import com.quavilia.android.plannerbasedef.PrefsHelper;

public class AlarmPreferenceFragment extends BaseDiaryActivity implements Preference.OnPreferenceChangeListener
{
  private PlannerDataManager dataManager = null;
  private Boolean       alarmEnabled               = false;
  private Boolean       reminderEnabled            = false;
  private Boolean       vibrationEnabled           = false;
  
  @Override
  public void onCreate( Bundle savedInstanceState )
  {    
    super.onCreate(savedInstanceState);
    
    // This must run before addPreferencesFromResource. Otherwise the inflated preferences read and
    // write the default shared preferences file instead of PREF_NAME.
    getPreferenceManager().setSharedPreferencesName( PrefsHelper.PREF_NAME );
    dataManager = PlannerDataManager.getInstance( getActivity().getApplicationContext() );

    addPreferencesFromResource( DrawableAndXmlIds.preferences_alarm_fragment );
    
    // Opens the same file by name to read the current values for the initial summaries, since the
    // preferences do not fill in summaries on their own.
    SharedPreferences prefs = getActivity().getSharedPreferences(PrefsHelper.PREF_NAME, Context.MODE_PRIVATE);

    RingtonePreference ringtone = (RingtonePreference)findPreference( "preferences_alerts_ringtone" );
    // An unset key falls back to the system notification sound. A stored empty string takes the
    // "none" branch of setRingtoneSummary.
    String uri = prefs.getString( "preferences_alerts_ringtone", "content://settings/system/notification_sound" );
    setRingtoneSummary( ringtone, uri );
    ringtone.setOnPreferenceChangeListener( this );

    ListPreference vibrateType = (ListPreference)findPreference( "preferences_alerts_vibrateWhen" );
    vibrateType.setOnPreferenceChangeListener( this );
    // A stored value wins. Without one, the summary uses the string-resource default, which is not
    // written back to the file.
    String vValue = prefs.getString( "preferences_alerts_vibrateWhen", getString( StringResourceIds.prefDefault_alerts_vibrateWhen ) );
    SettingsFragment.setListSummary( vibrateType, vValue ); 

    ListPreference reminder = (ListPreference)findPreference( "preferences_default_reminder" );
    reminder.setOnPreferenceChangeListener( this );
    vValue = prefs.getString( "preferences_default_reminder", getString( StringResourceIds.preferences_default_reminder_default ) );
    SettingsFragment.setListSummary( reminder, vValue );
  }

  /** A ringtone's title, or "none" for an empty uri, as the ringtone preference's summary. */
  private void setRingtoneSummary( Preference ringtone, String uri )
  {
    if( !TextUtils.isEmpty( uri ) )
    {
      Uri ringToneUri = Uri.parse( uri );
      // getRingtone gives null when the uri can't be resolved. In that case the summary keeps
      // whatever it showed before.
      Ringtone rt = RingtoneManager.getRingtone(getActivity(), ringToneUri); 
      if ( rt != null )
      {
        String title = rt.getTitle( getActivity() );
        ringtone.setSummary( title );
      }
    }
    else
    {
      // Passes a resource id, so Preference.setSummary(int) looks up the localized string.
      ringtone.setSummary( StringResourceIds.configitems_alarm_none );
    }
  }

  @Override
  public void refreshOptions()
  {
  }

  @Override
  public void handleChange(int index)
  {
  }

  @Override
  public void onRefreshAction()
  {
  }

  @Override
  public void checkPendingChanges()
  {
  }

  @Override
  public boolean onPreferenceChange( Preference preference, Object newValue )
  {
    // Starts as accepted. Only a key outside the four handled below is refused.
    boolean result = true;
    
    String key = preference.getKey();
    Context ctx = getActivity().getApplicationContext();

    PlannerDataManager dm = PlannerDataManager.getInstance(ctx);
    
    // Each list branch hands the new value to SettingsFragment.setListSummary, so the summary
    // updates before Android stores the value.
    if ( preference.getKey().equals( "preferences_alerts_type" ) )
    {
      SettingsFragment.setListSummary( (ListPreference)preference, (String)newValue ); 
    } 
    else if ( preference.getKey().equals( "preferences_alerts_vibrateWhen" ) )
    {
      SettingsFragment.setListSummary( (ListPreference)preference, (String)newValue ); 
    }
    else if ( preference.getKey().equals( "preferences_default_reminder" ) )
    {
      SettingsFragment.setListSummary( (ListPreference)preference, (String)newValue ); 
    }
    else
    {
      if ( preference.getKey().equals( "preferences_alerts_ringtone" ) )
      {
        // The new value is the picked ringtone uri as a String, or empty when none is picked,
        // which shows the none label.
        setRingtoneSummary( preference, (String)newValue );
        result = true;
      }
      else
      {
        // Returning false makes Android discard the change, so unknown keys are never persisted.
        result = false;
      }
    }
    
    return result;
  }

  @Override
  public void onActivityResult( int requestCode, int resultCode, Intent data )
  {
    super.onActivityResult( requestCode, resultCode, data );
  }
}
