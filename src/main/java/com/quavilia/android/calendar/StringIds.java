/*
 * Holds int string constants whose values follow the alphabetical order of their names within each
 * group, with gaps between the groups.
 */
package com.quavilia.android.calendar;

/**
 * As compile-time constants, these values are copied into every class that reads them, so changing
 * one requires recompiling its users.
 */
public final class StringIds {

    public static final int hello = 0x7f1001d0;
    public static final int hello_world = 0x7f1001d1;
    public static final int app_name = 0x7f100066;
    public static final int memorialday_calendar_displayname = 0x7f100229;
    public static final int prefDefault_alerts_vibrate_true = 0x7f1002d1;
    /**
     * Upper case sorts before underscore, so vibrateWhen (0x7f1002cf) comes before vibrate_false
     * (0x7f1002d0) and vibrate_true (0x7f1002d1).
     */
    public static final int prefDefault_alerts_vibrateWhen = 0x7f1002cf;
    public static final int prefDefault_alerts_vibrate_false = 0x7f1002d0;
    public static final int action_settings = 0x7f100057;

    /**
     * Here single (0x7f10005c) follows multiple (0x7f10005b), the reverse of declaration order.
     */
    public static final int alert_missed_events_single = 0x7f10005c;
    public static final int alert_missed_events_multiple = 0x7f10005b;

    public static final int no_title_label = 0x7f10025f;
    public static final int base_string_today = 0x7f100094;
    public static final int base_string_thisweek = 0x7f100093;
    public static final int base_string_week = 0x7f100095;
    public static final int base_string_thismonth = 0x7f100092;
    public static final int base_string_selectedmonth = 0x7f100090;
    public static final int base_string_year = 0x7f100096;
    /**
     * The base_string group runs from selected at 0x7f10008f through selectedmonth and
     * selectedweek to year at 0x7f100096.
     */
    public static final int base_string_selected = 0x7f10008f;
    public static final int base_string_selectedweek = 0x7f100091;
    public static final int date_all_day_string = 0x7f10015e;

    /**
     * This capitalised name takes 0x7f10002e, below every abc value, because upper-case letters
     * sort before lower-case ones.
     */
    public static final int SystemDefaultFont_Name_text = 0x7f10002e;

    public static final int abc_action_bar_home_description_format = 0x7f100040;

    public static final int abc_action_bar_home_subtitle_description_format = 0x7f100041;

    public static final int abc_action_bar_up_description = 0x7f100042;

    public static final int abc_action_menu_overflow_description = 0x7f100043;

    public static final int abc_toolbar_collapse_description = 0x7f10004e;

    public static final int abc_activity_chooser_view_see_all = 0x7f100045;
    public static final int abc_activitychooserview_choose_application = 0x7f100046;
    public static final int abc_searchview_description_search = 0x7f100049;

    public static final int abc_searchview_description_query = 0x7f100048;
    public static final int abc_searchview_description_clear = 0x7f100047;
    public static final int abc_searchview_description_voice  = 0x7f10004b;

    public static final int abc_searchview_description_submit = 0x7f10004a;

    public static final int abc_shareactionprovider_share_with = 0x7f10004c;

    public static final int abc_shareactionprovider_share_with_application = 0x7f10004d;

    /**
     * Though declared last among the abc entries, abc_action_bar_home_description has the lowest
     * abc value, 0x7f10003f. The entries run in name order up to abc_toolbar_collapse_description
     * at 0x7f10004e.
     */
    public static final int abc_action_bar_home_description = 0x7f10003f;

    public static final int abc_action_mode_done = 0x7f100044;

}
