/*
 * Runs the password settings screen. The checkbox mirrors whether a password is set, and the input
 * and change preferences launch PasswordServiceActivity with different actions. staticData reports
 * the current state at creation and on refreshOptions, and applyPasswordState syncs the checkbox
 * and enabled flags to it. Unchecking stores the no-password values, while checking starts the
 * input activity.
 */
package com.quavilia.android.caros2diarylib;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.quavilia.android.calendar.AdPreferences;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.caros2diarymain.BaseDiaryActivity;
import com.quavilia.android.plannerbasedef.PrefsHelper;

public class PasswordPreferenceFragment extends BaseDiaryActivity implements Preference.OnPreferenceChangeListener
{
  // fields
  private PlannerDataManager             dataManager             = null;
  private Boolean                        passwordEnabled         = false;

  Preference                             inputPasswordPref;
  Preference                             changePasswordPref;
  CheckBoxPreference                     passwordCheckBox;
  SharedPreferences                      sharedPreferences;
  private Boolean                        inputFlag               = false ;
  private Boolean                        changeFlag              = false ;
  private int                            requestCode             = 19;
  /**
   * Set in onCreate, so refreshOptions must not run before onCreate.
   */
  private BradadexStaticData                    staticData;


  @Override
  public void refreshOptions()
  {
    boolean isSet = staticData.checkPasswordState( getActivity() );
    applyPasswordState( isSet );
  }
  
  @Override
  public void onCreate( Bundle savedInstanceState )
  {
  
    super.onCreate( savedInstanceState );

    dataManager = PlannerDataManager.getInstance( this.getActivity().getApplicationContext() );
    
    PreferenceManager preferenceManager = getPreferenceManager();
    // Must precede addPreferencesFromResource, so the preferences bind to the PREF_NAME file.
    preferenceManager.setSharedPreferencesName( PrefsHelper.PREF_NAME );
    sharedPreferences = preferenceManager.getSharedPreferences();

    addPreferencesFromResource( DrawableAndXmlIds.preferences_password_ad );
    
    // The input and change entries open the same activity, told apart only by the intent action.
    Intent inputPasswordIntent = new Intent( getActivity(), PasswordServiceActivity.class );
    inputPasswordIntent.setAction( PasswordService.getInputAction() );
    inputPasswordPref = findPreference( "Option_Security_Input_Password" );
    inputPasswordPref.setIntent( inputPasswordIntent );
    
    Intent changePasswordIntent = new Intent( getActivity(), PasswordServiceActivity.class );
    changePasswordIntent.setAction( PasswordService.getChangeAction() );
    changePasswordPref = findPreference( "Option_Security_Change_Password" );
    changePasswordPref.setIntent( changePasswordIntent );
    
    passwordCheckBox = (CheckBoxPreference)findPreference( "Option_Security_Password" ); 
    passwordCheckBox.setOnPreferenceChangeListener( this );
    staticData = BradadexStaticData.getInstance(getActivity());
    boolean isSet = staticData.checkPasswordState( getActivity() );
    applyPasswordState( isSet );
    
  }
  private void applyPasswordState( Boolean isSet )
  {
    passwordCheckBox.setChecked( isSet );
    updateEnabledStates( isSet );
  }
  
  /**
   * Exactly one entry is enabled. When a password is set, only the change entry is enabled;
   * otherwise only the input entry is.
   */
  private void updateEnabledStates( Boolean isSet )
  {
    if ( isSet )
    {
      inputPasswordPref.setEnabled( false );
      changePasswordPref.setEnabled( true );
    }
    else
    {
      inputPasswordPref.setEnabled( true );
      changePasswordPref.setEnabled( false );
    }
  }
  
  @Override
  public boolean onPreferenceChange( Preference preference, Object newValue )
  {
    if ( preference.getKey().equals( "Option_Security_Password" ) )
    {
      if( (Boolean)newValue )
      {
        // Turns on the change entry as soon as the box is checked, before the input activity has
        // finished.
        updateEnabledStates( true );
        Intent i = new Intent( getActivity(), PasswordServiceActivity.class );
        i.setAction( PasswordServiceActivity.getInputServiceAction() );
        startActivity(i);
     }
     else
     {
       // No password.
       AdPreferences prefs = new AdPreferences( getActivity(), PrefsHelper.getPrefs(getActivity()));
       SharedPreferences.Editor editor = prefs.edit();
       editor.putString( "Encrypt_Option_Security_Password", "UseNoPassword" );
       editor.putString( "Encrypt_Ceros_Password", "0123" );
       editor.commit();
       updateEnabledStates( false );
     }
    }
    // Always accepts, so Android saves the checkbox value in both branches.
    return true; // preference value change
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
}
