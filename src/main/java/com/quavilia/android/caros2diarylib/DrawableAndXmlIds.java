/*
 * Re-exports XML resource ids from R as public constants, so other code can name the preference
 * screens and the theme definitions through one class. Each constant holds exactly the matching
 * R.xml id; a change of resource name must be mirrored here.
 */
package com.quavilia.android.caros2diarylib;

public final class DrawableAndXmlIds {
/**
 * Preference screen resources, one constant per screen, named after the XML file each refers to.
 */
public final static int preferences_alarm_fragment = R.xml.preferences_alarm_fragment;
public final static int preferences_settings = R.xml.preferences_settings;
public final static int preferences_caros_cal_ad = R.xml.preferences_caros_cal_ad;
public final static int preferences_dataspace = R.xml.preferences_dataspace;
public final static int preferences_display_option = R.xml.preferences_display_option;
public final static int preferences_general_disoption = R.xml.preferences_general_disoption;
public final static int preferences_google_sync_ad = R.xml.preferences_google_sync_ad;
public final static int preferences_password_ad = R.xml.preferences_password_ad;
public final static int preferences_special_disoption = R.xml.preferences_special_disoption;
public final static int preferences_total_cal_ad = R.xml.preferences_total_cal_ad;

/**
 * Theme definition resources. Most come as a full and a small pair, such as caros_blackgg and
 * caros_blackggsmall. A few, such as caros_lightbluegg and caros_greentonegg_backup, stand alone.
 */
public final static int caros_blackgg = R.xml.caros_blackgg;
public final static int caros_blackggsmall = R.xml.caros_blackggsmall;
public final static int caros_browngg = R.xml.caros_browngg;
public final static int caros_brownggsmall = R.xml.caros_brownggsmall;
public final static int caros_darkwhitegg = R.xml.caros_darkwhitegg;
public final static int caros_darkwhiteggsmall = R.xml.caros_darkwhiteggsmall;
public final static int caros_greentonegg = R.xml.caros_greentonegg;
public final static int caros_greentonegg_backup = R.xml.caros_greentonegg_backup;
public final static int caros_greentoneggsmall = R.xml.caros_greentoneggsmall;
public final static int caros_lightbluegg = R.xml.caros_lightbluegg;
public final static int caros_lightpinkgg = R.xml.caros_lightpinkgg;
public final static int caros_lightpinkggsmall = R.xml.caros_lightpinkggsmall;
public final static int caros_pastelgg = R.xml.caros_pastelgg;
public final static int caros_pastelggsmall = R.xml.caros_pastelggsmall;
public final static int caros_pinkgg = R.xml.caros_pinkgg;
public final static int caros_pinkggsmall = R.xml.caros_pinkggsmall;
public final static int caros_tonedowngg = R.xml.caros_tonedowngg;
public final static int caros_tonedownggsmall = R.xml.caros_tonedownggsmall;
public final static int caros_whitegg = R.xml.caros_whitegg;
public final static int caros_whiteggsmall = R.xml.caros_whiteggsmall;
/**
 * The widget theme also has a full and a small variant, like the other paired themes.
 */
public final static int caros_whitewidgetgg = R.xml.caros_whitewidgetgg;
public final static int caros_whitewidgetggsmall = R.xml.caros_whitewidgetggsmall;
}
