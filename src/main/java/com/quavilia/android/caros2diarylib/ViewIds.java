/*
 * Holds a flat table of named int constants and nothing else: no methods, no changing state, and
 * no code here that reads them. Each field is public static final and set from an integer literal,
 * so it is a compile-time constant that javac copies into every class that names it, instead of
 * reading it from this class at run time. A changed value reaches a caller only after that caller
 * is recompiled. Declaration order has no effect; the first block groups names by screen area, and
 * the block from FontSelector onward is sorted largely by name.
 */
package com.quavilia.android.caros2diarylib;

/**
 * Marked final so it cannot be subclassed. With no constructor declared, Java supplies a public
 * no-argument one, but an instance carries no instance state, so callers use the fields through
 * the class name. Because every field is a constant expression, it can serve as a case label in a
 * switch; two labels in one switch that resolve to the same value fail to compile, so keep values
 * distinct among names that are switched on together.
 */
public final class ViewIds {

	/**
	 * Names declared side by side need not have nearby values: ColorPicker_Container is 2131559021
	 * and Calender_ListView is 2131558665, 356 lower. Code that finds one value by adding an
	 * offset to another breaks as soon as the pair is not consecutive. color_picker_view, declared
	 * much further down, holds 2131559022, one above ColorPicker_Container.
	 */
	public static final int ColorPicker_Container = 2131559021;
	public static final int Calender_ListView = 2131558665;
	
	/**
	 * SizePicker_Container (2131559023), TitleText_SeekBar (2131559024) and ContentText1_SeekBar
	 * (2131559025) run consecutively. The next two swap order: ContentText2_TextView is
	 * 2131559026, one below ContentText2_SeekBar at 2131559027, even though it is declared after
	 * it.
	 */
	public static final int SizePicker_Container = 2131559023;
	public static final int TitleText_SeekBar = 2131559024;
	public static final int ContentText1_SeekBar = 2131559025;
	public static final int ContentText2_SeekBar = 2131559027;
	public static final int ContentText2_TextView = 2131559026;
	
	/**
	 * FontSeletor_TextView (2131559033) and FontSelector (2131559035, in the sorted block) are
	 * spelled differently and hold different values. A reference resolves only by exact spelling,
	 * so switching one name for the other silently changes the number. TitleSeekBar_Container
	 * fills the gap at 2131559034.
	 */
	public static final int FontSeletor_TextView = 2131559033;
	
	/**
	 * Title_EditText (2131558578) and Content_EditText (2131558579) form a run with
	 * button_container (2131558580), bt_delete (2131558581) and bt_confirm (2131558582), which are
	 * declared far apart. Keeping these adjacent values unchanged matters more than where they sit
	 * in the file.
	 */
	public static final int Title_EditText = 2131558578;
	public static final int Content_EditText = 2131558579;
	
	public static final int TitleSeekBar_Container = 2131559034;
	
	/**
	 * DesSeekBar_TextView (2131559036) and TitleTextSize_TextView (2131559037) continue the run
	 * that TitleSeekBar_Container (2131559034) and FontSelector (2131559035) start, so the title
	 * controls take four consecutive values.
	 */
	public static final int DesSeekBar_TextView = 2131559036;
	public static final int TitleTextSize_TextView = 2131559037;
	
	/**
	 * The title group is declared in a different order from its values: twotitle_container
	 * 2131559038, title_text1 2131559039, title_text2 2131559040, then title_content_container
	 * 2131559041. title_text1 is not title_text (2131558986) with a suffix; they are unrelated
	 * values.
	 */
	public static final int twotitle_container = 2131559038;
	
	public static final int title_content_container = 2131559041;
	
	public static final int title_text1 = 2131559039;
	public static final int title_text2 = 2131559040;
	
	/**
	 * The three font spinners are consecutive (2131559042 to 2131559044), but the size spinners
	 * are not. TitleTextSize_Spinner is 2131559045, ContentText1Size_Spinner 2131559047 and
	 * ContentText2Size_Spinner 2131559049, with the two seek-bar containers at 2131559046 and
	 * 2131559048 between them. A loop such as TitleTextSize_Spinner + 2*i would land on these for
	 * i = 0..2 only by this interleaving, not by any rule the file enforces.
	 */
	public static final int TitleTextFontSelSpinner = 2131559042;
	public static final int ContentText1FontSelSpinner = 2131559043;
	public static final int ContentText2FontSelSpinner = 2131559044;
	
	public static final int TitleTextSize_Spinner = 2131559045;
	public static final int ContentText1Size_Spinner = 2131559047;
	public static final int ContentText2Size_Spinner = 2131559049;
	
	public static final int ContentText1SeekBar_Container = 2131559046;
	public static final int ContentText2SeekBar_Container = 2131559048;
	
	/**
	 * ContentText1Size_TextView (2131559050) and ContentText2Size_TextView (2131559052) surround
	 * ContentText2_Container (2131559051). color_view (2131559053) closes that run.
	 */
	public static final int ContentText1Size_TextView = 2131559050;
	public static final int ContentText2Size_TextView = 2131559052;
	
	public static final int color_view = 2131559053;
	
	public static final int ContentText2_Container = 2131559051;
	
	/**
	 * The content values form one run from total_container (2131558985) through title_text
	 * (2131558986), content_container (987), content_text1 (988), content_text2 (989),
	 * left_container (990), graphic1_container (991), content_number (992) and content_graphic
	 * (993), up to content_text1_container (994) and content_text2_container (995).
	 * content_container differs from content_cotainer (2131558633) and contents_container
	 * (2131558825) by spelling only, so pick the exact name.
	 */
	public static final int content_container = 2131558987;
	
	public static final int content_text1 = 2131558988;
	public static final int content_text2 = 2131558989;
	public static final int content_number = 2131558992;
	public static final int content_graphic = 2131558993;
	
	public static final int left_container = 2131558990;
	public static final int graphic1_container = 2131558991;
	
	/**
	 * The theme values take 2131558996 (theme_name_text), 2131558997 (theme_display_all_checkbox),
	 * 2131558998 (list_container) and 2131558999 (theme_listview). ThemeSel_ListView (2131558966)
	 * sits far from them.
	 */
	public static final int list_container = 2131558998;
	
	public static final int theme_name_text = 2131558996;
	public static final int theme_listview = 2131558999;
	
	public static final int ThemeSel_ListView = 2131558966;
	
	/**
	 * These three are declared out of value order: maincolor_container is 2131558573,
	 * textcolor_container 2131558574 and backcolor_container 2131558575. calendar_color
	 * (2131558576) and usecalendarcolor_checkbox (2131558577) follow directly.
	 */
	public static final int backcolor_container = 2131558575;
	public static final int maincolor_container = 2131558573;
	public static final int textcolor_container = 2131558574;
	
	public static final int theme_display_all_checkbox = 2131558997;
	
	public static final int font_directory_title = 2131558813;
	public static final int font_directory_text = 2131558814;
	public static final int fontadd_guide = 2131558815;
	
	/**
	 * The five values follow itembox_bgNN = 2131558979 + N for N = 1..5, so bg01 is 2131558980 and
	 * bg05 is 2131558984. The formula fails one step outside that range: N = 0 gives 2131558979,
	 * which is tabsLayout, and N = 6 gives 2131558985, which is total_container.
	 */
	public static final int itembox_bg01 = 2131558980;
	public static final int itembox_bg02 = 2131558981;
	public static final int itembox_bg03 = 2131558982;
	public static final int itembox_bg04 = 2131558983;
	public static final int itembox_bg05 = 2131558984;
	
	/**
	 * The block from 2131559000 to 2131559007 runs save_apply_bt, init_bt, newname_save_bt,
	 * sample_text1, sample_text2, fontname_text, font_comment_container, font_comment_textview. It
	 * is declared here in a different order from those values.
	 */
	public static final int font_comment_container = 2131559006;
	public static final int font_comment_textview = 2131559007;
	
	public static final int fontname_text = 2131559005;
	public static final int sample_text1 = 2131559003;
	public static final int sample_text2 = 2131559004;
	
	public static final int save_apply_bt = 2131559000;
	public static final int init_bt = 2131559001;
	public static final int newname_save_bt = 2131559002;
	
	/**
	 * line1_view (2131559008) and line2_view (2131559009) come first, followed by
	 * screen_and_line_container (2131559010), screen_line_container (2131559011),
	 * screen_color_textview (2131559012) and line_container (2131559013).
	 * screen_and_line_container and screen_line_container differ by one word and hold different
	 * values.
	 */
	public static final int line1_view = 2131559008;
	public static final int line2_view = 2131559009;
	
	public static final int screen_and_line_container = 2131559010;
	
	public static final int screen_line_container = 2131559011;
	public static final int line_container = 2131559013;
	
	/**
	 * title_view is 2131559014, button_view 2131559015, tab_view 2131559016, then setrgb_bt
	 * 2131559017, target_items_spinner 2131559018, screen_total_container 2131559019 and
	 * daily_total_container 2131559020. That last value sits just below ColorPicker_Container.
	 */
	public static final int title_view = 2131559014;
	public static final int color_picker_view = 2131559022;
	public static final int adView = 2131558842;
	public static final int tab_view = 2131559016;
	
	public static final int button_view = 2131559015;
	
	public static final int target_items_spinner = 2131559018;
	
	/**
	 * reset_bt (2131559028), maintitle_textview (2131559029), selbt_container (2131559030),
	 * sample_container (2131559031) and selbox_container (2131559032) are consecutive. reset_bt is
	 * declared further down, away from the others.
	 */
	public static final int maintitle_textview = 2131559029;
	public static final int sample_container = 2131559031;
	
	public static final int selbt_container = 2131559030;
	public static final int selbox_container = 2131559032;
	
	/**
	 * semi_text is declared first, but its value 2131558891 lies between hour2_button (2131558890)
	 * and minutes2's partner minutes1_button (2131558892). The order by value is hour1, hour2,
	 * semi_text, minutes1, minutes2, ampm_button (2131558889 to 2131558894). dummy1_view
	 * (2131558888) and dummy2_view (2131558895) sit on either side of this run.
	 */
	public static final int semi_text = 2131558891;
	public static final int hour1_button = 2131558889;
	public static final int hour2_button = 2131558890;
	public static final int minutes1_button = 2131558892;
	public static final int minutes2_button = 2131558893;
	public static final int ampm_button = 2131558894;
	
	/**
	 * The pad is a grid of four values per row starting at 2131558896. For a digit k from 1 to 9,
	 * the value is 2131558896 + 4*((k-1)/3) + (k-1)%3; for example, number5 gives 2131558896 + 4 +
	 * 1 = 2131558901. funcN is 2131558899 + 4*(N-1). The last row breaks the digit formula:
	 * number0 is 2131558908, minus_button 2131558909 and plus_button 2131558910, although plus is
	 * declared before minus.
	 */
	public static final int number1_button = 2131558896;
	public static final int number2_button = 2131558897;
	public static final int number3_button = 2131558898;
	public static final int func1_button = 2131558899;
	public static final int number4_button = 2131558900;
	public static final int number5_button = 2131558901;
	public static final int number6_button = 2131558902;
	public static final int func2_button = 2131558903;
	
	public static final int number7_button = 2131558904;
	public static final int number8_button = 2131558905;
	public static final int number9_button = 2131558906;
	public static final int func3_button = 2131558907;
	
	public static final int number0_button = 2131558908;
	public static final int plus_button = 2131558910;
	public static final int minus_button = 2131558909;
	public static final int func4_button = 2131558911;
	
	/**
	 * dlg_bt_ampm (2131558912) follows func4_button (2131558911) directly, and
	 * holidays_callist_spinner takes the next value, 2131558913.
	 */
	public static final int dlg_bt_ampm = 2131558912;
	
	/**
	 * tv_N = 2131558934 + N for N = 0..3, set between user_result_msg (2131558933) and user_msg
	 * (2131558938). Indexing past tv_3 reaches user_msg, not another tv value.
	 */
	public static final int user_result_msg = 2131558933;
	public static final int tv_0 = 2131558934;
	public static final int tv_1 = 2131558935;
	public static final int tv_2 = 2131558936;
	public static final int tv_3 = 2131558937;
	public static final int user_msg = 2131558938;
	
	public static final int reset_bt = 2131559028;
	
	/**
	 * password_service_texttitle (2131558931) and password_servicetitle (2131558930, in the sorted
	 * block) differ only by "text" and hold adjacent values. Mixing them up still compiles and
	 * targets the neighbouring value.
	 */
	public static final int password_service_texttitle = 2131558931;

	public static final int bt_container = 2131558967;
	/**
	 * bt_N = 2131558938 + N holds for N = 1..9 only. bt_0 is 2131558948, one past bt_9; the value
	 * 2131558938 belongs to user_msg. bt_back (2131558949) is declared before bt_0 but is one
	 * higher.
	 */
	public static final int bt_1 = 2131558939;
	public static final int bt_2 = 2131558940;
	public static final int bt_3 = 2131558941;
	public static final int bt_4 = 2131558942;
	public static final int bt_5 = 2131558943;
	public static final int bt_6 = 2131558944;
	public static final int bt_7 = 2131558945;
	public static final int bt_8 = 2131558946;
	public static final int bt_9 = 2131558947;
	public static final int bt_back = 2131558949;
	public static final int bt_0 = 2131558948;
	/**
	 * bt_apply (2131559107), bt_cancel (2131559108) and bt_restore (2131559109) are declared in a
	 * different order from their values. They follow discal_colorsetup_bt (2131559106) and are
	 * unrelated to apply_button (2131559112), cancel_button (2131559087) and button_restore
	 * (2131558663).
	 */
	public static final int bt_cancel = 2131559108;
	public static final int bt_apply = 2131559107;
	public static final int bt_restore = 2131559109;
	
	/**
	 * bt1_confirm, bt2_cancel and bt3_delete are consecutive at 2131558773 to 2131558775.
	 * bt_complete (2131558794) is declared after bt_edit (2131558795) but is one lower.
	 */
	public static final int bt1_confirm = 2131558773;
	public static final int bt2_cancel = 2131558774;
	public static final int bt3_delete = 2131558775;
	
	public static final int button_pad = 2131558932;
	public static final int bt_edit = 2131558795;
	public static final int bt_complete = 2131558794;
	
	public static final int searchcal_container= 2131558971;
	public static final int text1_ctv = 2131558972;
	public static final int bt_back_container = 2131558961;
	
	/**
	 * bt_N_container = bt_N + 11 for N = 1..9; for example, bt_1_container is 2131558939 + 11 =
	 * 2131558950. bt_0_container (2131558960) is bt_0 + 12, because bt_11_container takes
	 * 2131558959 in between. bt_back_container (2131558961) is likewise bt_back + 12.
	 */
	public static final int bt_1_container = 2131558950;
	public static final int bt_2_container = 2131558951;
	public static final int bt_3_container = 2131558952;
	public static final int bt_4_container = 2131558953;
	public static final int bt_5_container = 2131558954;
	public static final int bt_6_container = 2131558955;
	public static final int bt_7_container = 2131558956;
	public static final int bt_8_container = 2131558957;
	public static final int bt_9_container = 2131558958;
	public static final int bt_0_container = 2131558960;
	
	public static final int bt_delete = 2131558581;
	public static final int bt_confirm = 2131558582;
	
	public static final int bt_11_container = 2131558959;
	/**
	 * button_cancel (2131558503) is one below button_ok (2131558504), which sits just under
	 * progress_textview (2131558505). button_restore (2131558663) is far from both.
	 */
	public static final int button_ok = 2131558504;
	public static final int button_cancel = 2131558503;
	public static final int button_restore = 2131558663;
	
	public static final int edittext_todotitle = 2131558585;
	public static final int edit_text = 2131558886;
	
	public static final int todoin_month = 2131558588;
	public static final int todoin_week = 2131558589;

	public static final int selcalendar_spinner = 2131558584;
	public static final int selcalendar_color = 2131558583;
	
	public static final int todoin_date = 2131558590;
	public static final int todoin_time = 2131558591;
	
	public static final int todoin_startdate_hometz_container = 2131558592;
	public static final int todoin_startdate_hometz = 2131558593;
	public static final int todoin_starttime_hometz = 2131558594;
	
	public static final int todoend_container = 2131558595;
	public static final int todoend_date = 2131558596;
	public static final int todoend_time = 2131558597;
	
	public static final int todoin_enddate_hometz_container = 2131558598;
	public static final int todoin_enddate_hometz = 2131558599;
	public static final int todoin_endtime_hometz = 2131558600;
	
	public static final int taskcolor_rectangle = 2131558586;
	
	public static final int usecalendarcolor_checkbox = 2131558577;
	
	public static final int todorow_image2 = 2131558631;
	public static final int ll_todorow_right_listener = 2131558626;
	public static final int todorow_task2_container = 2131558628;

	/**
	 * From here on, names are sorted by character code, so FontSelector and the TAG_ names come
	 * before aaadlg_bt1plus. This is because uppercase letters sort ahead of lowercase ones.
	 * bradadex_title is the exception and sits out of place near the l names, so a search by
	 * position in this run can miss it.
	 */
	public static final int FontSelector = 2131559035;
	/**
	 * TAG_Command (2131558400) is the lowest value in the file, and TAG_ParamN = TAG_Command + N
	 * for N = 1..3. action_bar_activity_content (2131558404) takes the next value, so a fourth
	 * parameter computed this way would collide with it.
	 */
	public static final int TAG_Command = 2131558400;
	public static final int TAG_Param1 = 2131558401;
	public static final int TAG_Param2 = 2131558402;
	public static final int TAG_Param3 = 2131558403;
	/**
	 * aaadlg_bt1plus (2131558512) and dlg_bt1plus (2131558513) are separate, adjacent values that
	 * differ only by the prefix. Both sit inside the first picker group described at dlg_bt1minus.
	 */
	public static final int aaadlg_bt1plus = 2131558512;
	public static final int action_bar = 2131558475;
	public static final int action_bar_activity_content = 2131558404;
	public static final int action_bar_container = 2131558474;
	public static final int action_bar_root = 2131558470;
	public static final int action_bar_spinner = 2131558405;
	public static final int action_bar_subtitle = 2131558457;
	public static final int action_bar_title = 2131558456;
	public static final int action_context_bar = 2131558476;
	public static final int action_menu_divider = 2131558406;
	public static final int action_menu_presenter = 2131558407;
	public static final int action_mode_bar = 2131558472;
	public static final int action_mode_bar_stub = 2131558471;
	public static final int action_mode_close_button = 2131558458;
	public static final int action_settings = 2131559152;
	public static final int actionbar_title_spinner = 2131558687;
	public static final int actionbar_title_text = 2131558686;
	public static final int activity_chooser_view_content = 2131558459;
	public static final int adand_pay4app_id1 = 2131558690;
	public static final int adand_pay4app_id2 = 2131558691;
	public static final int adbanner_display_radiobutton = 2131558700;
	public static final int adbanner_hide_radiobutton = 2131558701;
	public static final int adbanner_option = 2131558502;
	public static final int adbanner_option_group = 2131558699;
	public static final int adbar = 2131558635;
	public static final int adjust_height = 2131558428;
	public static final int adjust_width = 2131558429;
	public static final int alert_container = 2131558706;
	public static final int alertdlg_cancel_button = 2131558719;
	public static final int alertdlg_delete_button = 2131558720;
	public static final int alertdlg_delete_msg = 2131558721;
	public static final int alertdlg_ok_button = 2131558718;
	public static final int alistact_title = 2131558689;
	public static final int all_day_row = 2131558601;
	public static final int always = 2131558433;
	public static final int ampm_hitspace = 2131559064;
	public static final int ampm_label = 2131559065;
	/**
	 * These follow a title-then-data pattern with data = title + 1: current_version 2131558489 and
	 * current_version_data 2131558490, android_id_title 2131558491 and android_id_data 2131558492,
	 * latest_version 2131558495 and latest_version_data 2131558496. Note that android_id_data is
	 * declared before android_id_title.
	 */
	public static final int android_id_data = 2131558492;
	public static final int android_id_title = 2131558491;
	public static final int animator = 2131558785;
	public static final int apply_bt = 2131558667;
	public static final int apply_button = 2131559112;
	public static final int back_button = 2131558963;
	public static final int backup_button = 2131558727;
	public static final int backup_des03_id = 2131558725;
	public static final int backup_filename = 2131558736;
	public static final int backup_filepos_textview = 2131558737;
	public static final int backup_list_container = 2131558742;
	public static final int backup_memodata_button = 2131558732;
	public static final int backup_memorialdays_button = 2131558733;
	public static final int backup_sendmail_checkbox = 2131558726;
	public static final int backup_sendmail_radiobutton = 2131558746;
	public static final int beginning = 2131558425;
	public static final int book_now = 2131558449;
	public static final int bottom_menu = 2131558970;
	public static final int bottombar = 2131558722;
	public static final int bt2_revert = 2131558977;
	public static final int btn_discard = 2131558759;
	public static final int btn_done = 2131558758;
	public static final int button_bar = 2131558962;
	public static final int button_box = 2131559083;
	public static final int button_color = 2131558587;
	public static final int button_container = 2131558580;
	public static final int button_layout = 2131558852;
	public static final int buyButton = 2131558446;
	public static final int buy_now = 2131558450;
	public static final int buy_with_google = 2131558451;
	public static final int cal_account = 2131558749;
	public static final int cal_color = 2131558752;
	public static final int cal_end_button = 2131558922;
	public static final int cal_end_text = 2131558921;
	public static final int cal_message1 = 2131558917;
	public static final int cal_message2 = 2131558918;
	public static final int cal_start_button = 2131558920;
	public static final int cal_start_text = 2131558919;
	public static final int cal_status = 2131558754;
	public static final int calendar = 2131558537;
	public static final int calendar_account = 2131558748;
	public static final int calendar_color = 2131558576;
	public static final int calendar_label = 2131558536;
	public static final int calendar_list = 2131558669;
	public static final int calendar_name = 2131558569;
	public static final int calendar_name_edittext = 2131558660;
	public static final int calendar_spinner = 2131558723;
	public static final int calendars = 2131558755;
	public static final int calendars_listview = 2131558817;
	public static final int calendartype_spinner = 2131558639;
	public static final int calendersel_button = 2131558670;
	public static final int cancel_bt = 2131558650;
	public static final int cancel_button = 2131559087;
	public static final int caros_diary_app_button = 2131558768;
	public static final int caros_diary_app_des = 2131558767;
	public static final int caros_toolbar = 2131558811;
	public static final int cb_complete = 2131558535;
	public static final int cb_important = 2131558534;
	public static final int center_view = 2131559058;
	public static final int checkbox = 2131558467;
	public static final int checkbox1 = 2131558789;
	public static final int checkbox_container = 2131558865;
	public static final int circle_container = 2131558570;
	public static final int circleview1 = 2131558788;
	public static final int classic = 2131558453;
	public static final int collapseActionView = 2131558434;
	public static final int column_change = 2131559156;
	public static final int container = 2131558684;
	public static final int container_adbanner_controller = 2131558501;
	public static final int container_current_version = 2131558693;
	public static final int container_empty = 2131558695;
	public static final int container_layout = 2131558978;
	public static final int container_memoitem_controller = 2131558697;
	public static final int container_memorialdaysitem_controller = 2131558698;
	public static final int container_update_button = 2131558730;
	public static final int contens_space = 2131558883;
	public static final int content_cotainer = 2131558633;
	public static final int content_frame = 2131558634;
	public static final int content_text1_container = 2131558994;
	public static final int content_text2_container = 2131558995;
	public static final int contents_container = 2131558825;
	public static final int contentscreen_background = 2131558529;
	public static final int copy_memorialday = 2131559148;
	public static final int counttype_input_button = 2131558644;
	public static final int counttype_input_container = 2131558642;
	public static final int countweek_selection_spinner = 2131558648;
	public static final int countweek_valuestring = 2131558645;
	public static final int current_version = 2131558489;
	public static final int current_version_data = 2131558490;
	public static final int daily_total_container = 2131559020;
	public static final int data_count_textview = 2131558658;
	public static final int data_type_textview = 2131558657;
	public static final int datatype_container = 2131558792;
	public static final int datatype_textview = 2131558793;
	public static final int date_picker_day = 2131558783;
	public static final int date_picker_header = 2131558779;
	public static final int date_picker_month = 2131558782;
	public static final int date_picker_month_and_day = 2131558781;
	public static final int date_picker_year = 2131558784;
	public static final int date_textview = 2131558868;
	public static final int datetype_input_button = 2131558641;
	public static final int day_picker_selected_date_layout = 2131558780;
	public static final int decor_content_parent = 2131558473;
	public static final int default_activity_button = 2131558462;
	public static final int delete_bt = 2131558969;
	public static final int delete_button = 2131558750;
	public static final int delete_holidayscalendar = 2131559141;
	public static final int delete_memorialday = 2131559149;
	public static final int description = 2131558557;
	public static final int description_container = 2131558556;
	public static final int dialog = 2131558438;
	public static final int dialog_container = 2131558499;
	public static final int dialog_title = 2131558500;
	public static final int disableHome = 2131558416;
	public static final int discal_account = 2131559095;
	public static final int discal_calendarcolor_colorview = 2131559103;
	public static final int discal_calendarcolor_radio = 2131559102;
	public static final int discal_color_title_id = 2131559099;
	public static final int discal_colorsetup_bt = 2131559106;
	public static final int discal_colorview = 2131559092;
	public static final int discal_customcolor_colorview = 2131559105;
	public static final int discal_customcolor_radio = 2131559104;
	public static final int discal_name = 2131559094;
	public static final int discal_priority = 2131559098;
	public static final int discal_radiobutton_container = 2131559100;
	public static final int discal_readonly = 2131559097;
	public static final int discal_scrollview_id = 2131559093;
	public static final int discal_themecolor_radio = 2131559101;
	public static final int dismiss_all = 2131558708;
	public static final int dismiss_item = 2131558717;
	public static final int display_checkbox = 2131558747;
	public static final int displaycalendars_listview = 2131558790;
	/**
	 * The picker groups are five values apart only for groups 2 and 3: layout, title, plus, text
	 * and minus take 2131558516 to 2131558520 and 2131558521 to 2131558525. Group 1 has six values
	 * (2131558510 to 2131558515), because aaadlg_bt1plus sits at 2131558512. So dlg_pickerlayout1
	 * is not dlg_pickerlayout2 - 5, which is 2131558511, dlg_pickertitle1. dlg_btset, dlg_btnotuse
	 * and dlg_btcancel then take 2131558526 to 2131558528.
	 */
	public static final int dlg_bt1minus = 2131558515;
	public static final int dlg_bt1plus = 2131558513;
	public static final int dlg_bt2minus = 2131558520;
	public static final int dlg_bt2plus = 2131558518;
	public static final int dlg_bt3minus = 2131558525;
	public static final int dlg_bt3plus = 2131558523;
	public static final int dlg_btcancel = 2131558528;
	public static final int dlg_btnotuse = 2131558527;
	public static final int dlg_btset = 2131558526;
	public static final int dlg_errormessage = 2131558619;
	public static final int dlg_maintitle = 2131558508;
	public static final int dlg_message = 2131558618;
	public static final int dlg_pickerlayout1 = 2131558510;
	public static final int dlg_pickerlayout2 = 2131558516;
	public static final int dlg_pickerlayout3 = 2131558521;
	public static final int dlg_pickertext1 = 2131558514;
	public static final int dlg_pickertext2 = 2131558519;
	public static final int dlg_pickertext3 = 2131558524;
	public static final int dlg_pickertitle1 = 2131558511;
	public static final int dlg_pickertitle2 = 2131558517;
	public static final int dlg_pickertitle3 = 2131558522;
	public static final int dlg_style_icon = 2131558652;
	public static final int donate_with_google = 2131558452;
	public static final int done = 2131558778;
	public static final int done_button = 2131559071;
	public static final int drawer_layout = 2131558812;
	public static final int dropdown = 2131558439;
	public static final int dummy1_view = 2131558888;
	public static final int dummy2_view = 2131558895;
	public static final int edit_button = 2131558751;
	public static final int edit_memorialday = 2131559147;
	public static final int edit_query = 2131558477;
	public static final int edit_theme = 2131559138;
	public static final int email_content_edittext = 2131559085;
	public static final int email_title_edittext = 2131559084;
	public static final int email_user_bt = 2131559082;
	public static final int end = 2131558426;
	public static final int error_message_textview = 2131558662;
	public static final int et_tododescription = 2131558610;
	public static final int et_todolocation = 2131558609;
	public static final int et_todotext = 2131558975;
	public static final int event_details = 2131558713;
	public static final int event_title = 2131558712;
	public static final int expand_activities_button = 2131558460;
	public static final int expand_container = 2131558855;
	public static final int expand_view = 2131558856;
	public static final int expanded_menu = 2131558466;
	public static final int file_browser = 2131558738;
	public static final int file_name_textview = 2131558656;
	public static final int filename_button = 2131558724;
	public static final int flowLayout = 2131558617;
	public static final int fragment_container = 2131558829;
	public static final int go_items_store = 2131559136;
	public static final int gray_checkbox = 2131558859;
	public static final int grayscale = 2131558454;
	public static final int grouptitle_text = 2131559054;
	public static final int gv_mainmenu = 2131558823;
	public static final int holidays_callist_spinner = 2131558913;
	public static final int holidays_listview = 2131558915;
	public static final int holo_dark = 2131558441;
	public static final int holo_light = 2131558442;
	public static final int home = 2131558408;
	public static final int homeAsUp = 2131558417;
	public static final int horizontal = 2131558423;
	public static final int hour_space = 2131559059;
	public static final int hours = 2131559061;
	public static final int hybrid = 2131558430;
	public static final int icon = 2131558464;
	public static final int ifRoom = 2131558435;
	public static final int image = 2131558461;
	public static final int imageView1 = 2131558685;
	public static final int imagebutton1 = 2131558787;
	public static final int import_holidays_button = 2131558914;
	public static final int is_all_day = 2131558603;
	public static final int is_all_day_label = 2131558602;
	public static final int item_about = 2131558808;
	public static final int item_listview = 2131558800;
	public static final int item_listview_container = 2131558799;
	public static final int item_memo = 2131558803;
	public static final int item_memo_container = 2131558802;
	public static final int item_memorialdays = 2131558805;
	public static final int item_memorialdays_container = 2131558804;
	public static final int item_name = 2131558818;
	public static final int item_purchase_button = 2131558705;
	public static final int item_settings = 2131558807;
	public static final int item_settings_container = 2131558806;
	public static final int item_thumbnailview = 2131558798;
	public static final int item_thumbnailview_container = 2131558797;
	public static final int itemrepeat = 2131558560;
	public static final int items_2purchase_name = 2131558703;
	public static final int items_2purchase_spinner = 2131558702;
	public static final int items_des = 2131558622;
	public static final int items_description = 2131558704;
	public static final int items_group = 2131558801;
	public static final int items_icon = 2131558620;
	public static final int items_name = 2131558621;
	public static final int iv_appnameimagett = 2131558821;
	/**
	 * bradadex_title (2131558827) is placed among the i and l names, not where it would fall by
	 * name. Its value lies between listview (2131558826) and listsview_listview (2131558828).
	 */
	public static final int bradadex_title = 2131558827;
	public static final int last_backup_time_textview = 2131558741;
	public static final int lastday_ckeckbox = 2131558653;
	public static final int latest_version = 2131558495;
	public static final int latest_version_data = 2131558496;
	public static final int latest_version_progressbar = 2131559089;
	public static final int layout_group30 = 2131558558;
	public static final int layout_group40 = 2131558563;
	public static final int layout_reminders_group = 2131558616;
	public static final int layout_repeat_group = 2131558611;
	public static final int leapmonth_ckeckbox = 2131558654;
	public static final int left_drawer = 2131558796;
	public static final int line = 2131559069;
	public static final int line_centersep_view = 2131558884;
	public static final int line_view = 2131558973;
	public static final int listMode = 2131558413;
	public static final int list_item = 2131558463;
	public static final int listsview_listview = 2131558828;
	public static final int listview = 2131558826;
	public static final int listview1 = 2131558729;
	public static final int listview2 = 2131558819;
	public static final int listview_title = 2131558756;
	public static final int listview_title2 = 2131558870;
	public static final int ll_folderbuts = 2131558822;
	public static final int ll_todorow_11 = 2131559075;
	public static final int ll_todorow_center = 2131559074;
	public static final int ll_todorow_left = 2131558848;
	public static final int ll_todorow_left_listener = 2131558830;
	public static final int ll_todorow_right = 2131558925;
	public static final int ll_todorow_vertical_line = 2131558835;
	public static final int ll_widgetlayout = 2131558673;
	/**
	 * main_container (2131558625) and main_containter (2131558709) differ by one letter and hold
	 * unrelated values. So do manu_box (2131558531) and menu_box (2131558772), declared further
	 * down.
	 */
	public static final int main_container = 2131558625;
	public static final int main_containter = 2131558709;
	public static final int main_screen = 2131558668;
	public static final int mainbg_LinearLayout = 2131559088;
	public static final int manu_box = 2131558531;
	public static final int match_parent = 2131558448;
	public static final int memo_add = 2131559118;
	public static final int memo_container = 2131558636;
	public static final int memo_content = 2131558861;
	public static final int memo_content_container = 2131558867;
	public static final int memo_delete = 2131559151;
	public static final int memo_display_order_mode = 2131559119;
	public static final int memo_edit = 2131559150;
	public static final int memo_plusimage = 2131558864;
	public static final int memo_title = 2131558858;
	public static final int memo_updated_date = 2131558863;
	public static final int memo_updated_date_label = 2131558862;
	public static final int memorialday_add = 2131559117;
	public static final int memorialday_listview = 2131558869;
	public static final int memorialdays_counttype_radiobutton = 2131558643;
	public static final int memorialdays_datetype_radiobutton = 2131558640;
	public static final int memoview_listview = 2131558637;
	public static final int menu_box = 2131558772;
	public static final int menu_container = 2131558887;
	public static final int menu_title = 2131558824;
	public static final int menurow_image = 2131558850;
	public static final int menurow_name = 2131558851;
	public static final int middle = 2131558427;
	public static final int minutes = 2131559063;
	public static final int minutes_space = 2131559062;
	public static final int monochrome = 2131558455;
	public static final int month_bt = 2131558874;
	public static final int month_container = 2131559090;
	public static final int month_container_01 = 2131558871;
	public static final int month_switcher = 2131558872;
	public static final int month_text_view = 2131559113;
	public static final int monthlylistview_adbar = 2131558841;
	public static final int monthview_additionalspace_layout = 2131558875;
	public static final int monthview_monthlytask_layout = 2131558876;
	public static final int monthview_monthlytask_listview = 2131558879;
	public static final int monthview_monthlytask_title = 2131558877;
	public static final int monthview_nodatetask_layout = 2131558880;
	public static final int monthview_nodatetask_listview = 2131558881;
	public static final int monthview_nodatetask_title = 2131558878;
	public static final int move_button = 2131558866;
	public static final int move_image = 2131558860;
	public static final int msg_text = 2131558885;
	public static final int multiStateButton = 2131558753;
	public static final int never = 2131558436;
	public static final int newcalendar_button = 2131558745;
	public static final int newver_icon = 2131558655;
	public static final int next_button = 2131558965;
	public static final int none = 2131558418;
	public static final int normal = 2131558414;
	public static final int notuse = 2131558777;
	public static final int notuse_button = 2131559070;
	public static final int ok_bt = 2131558651;
	public static final int option_copy = 2131559140;
	public static final int option_delete = 2131559115;
	public static final int option_edit = 2131559139;
	public static final int option_goto_month = 2131559121;
	public static final int option_goto_monthlylistview = 2131559153;
	public static final int option_goto_taskslistview = 2131559135;
	public static final int option_goto_week = 2131559130;
	public static final int option_goto_weeklylistview = 2131559154;
	public static final int option_item_listview = 2131559127;
	public static final int option_item_memo = 2131559125;
	public static final int option_item_memorialdays = 2131559126;
	public static final int option_item_settings = 2131559128;
	/**
	 * The option and show values share the range 2131559115 to 2131559154 and interleave. For
	 * example, option_monthtoday is 2131559120, memo_add 2131559118, show_weeklyplan 2131559122
	 * and option_goto_monthlylistview 2131559153. Neither prefix owns a contiguous block.
	 */
	public static final int option_monthtoday = 2131559120;
	public static final int option_restore = 2131559133;
	public static final int option_save = 2131559116;
	public static final int option_send = 2131559134;
	public static final int option_weektoday = 2131559129;
	public static final int optionsrow_checkbox = 2131558926;
	public static final int optionsrow_description = 2131558924;
	public static final int optionsrow_image = 2131558927;
	public static final int optionsrow_subtitle = 2131558928;
	public static final int optionsrow_title = 2131558923;
	public static final int optionsview_list = 2131558929;
	public static final int optionview = 2131559142;
	public static final int owened_items_name = 2131558696;
	public static final int owened_items_spinner = 2131558694;
	/**
	 * password_servicetitle (2131558930) is one below password_service_texttitle (2131558931) and
	 * two below button_pad (2131558932).
	 */
	public static final int password_servicetitle = 2131558930;
	public static final int payforapp_button = 2131558692;
	public static final int popup_menu_bt = 2131558853;
	public static final int production = 2131558443;
	public static final int progress_circular = 2131558409;
	public static final int progress_horizontal = 2131558410;
	public static final int progress_intitle = 2131558757;
	public static final int progress_textview = 2131558505;
	public static final int progress_value = 2131558507;
	public static final int progressbar1 = 2131558506;
	public static final int purchase_button = 2131558623;
	public static final int purchase_progress = 2131558624;
	public static final int put_existcal_radiobutton = 2131558743;
	public static final int put_newcal_radiobutton = 2131558744;
	public static final int radio = 2131558469;
	public static final int reading_progressbar = 2131558497;
	public static final int realtabcontent = 2131558839;
	public static final int reminder_add = 2131558568;
	public static final int reminder_adder = 2131558567;
	public static final int reminder_items_container = 2131558566;
	public static final int reminder_remove = 2131558810;
	public static final int reminder_value = 2131558809;
	public static final int reminders_container = 2131558564;
	public static final int reminders_label = 2131558565;
	public static final int repeat = 2131558561;
	public static final int repeat_container = 2131558559;
	public static final int repeat_icon = 2131558714;
	public static final int repeat_spinner = 2131558613;
	public static final int repeats_container = 2131558612;
	public static final int repeattype_spinner = 2131558638;
	public static final int report_button = 2131558494;
	public static final int restore_bt = 2131558968;
	public static final int restore_button = 2131558731;
	public static final int restore_file_selection = 2131558739;
	public static final int restore_filepos_textview = 2131558740;
	public static final int restore_memodata_button = 2131558734;
	public static final int restore_memorialdays_button = 2131558735;
	public static final int review_button = 2131558493;
	public static final int review_user_bt = 2131559081;
	public static final int rightarrow_icon = 2131558760;
	public static final int rightarrow_view = 2131558766;
	public static final int sandbox = 2131558444;
	public static final int satellite = 2131558431;
	public static final int screen_color_textview = 2131559012;
	public static final int screen_container = 2131558840;
	public static final int screen_total_container = 2131559019;
	public static final int search_badge = 2131558479;
	public static final int search_bar = 2131558478;
	public static final int search_button = 2131558480;
	public static final int search_close_btn = 2131558485;
	public static final int search_edit_frame = 2131558481;
	public static final int search_edittext = 2131558671;
	public static final int search_go_btn = 2131558487;
	public static final int search_listview = 2131558672;
	public static final int search_mag_icon = 2131558482;
	public static final int search_plate = 2131558483;
	public static final int search_src_text = 2131558484;
	public static final int search_tasks = 2131559124;
	public static final int search_voice_btn = 2131558488;
	public static final int select_theme = 2131559137;
	public static final int selectionDetails = 2131558447;
	public static final int selector_item = 2131559114;
	public static final int send_button_id = 2131559086;
	public static final int separator = 2131559060;
	public static final int setrgb_bt = 2131559017;
	public static final int shortcut = 2131558468;
	public static final int showCustom = 2131558419;
	public static final int showHome = 2131558420;
	public static final int showTitle = 2131558421;
	public static final int show_dailylist = 2131559145;
	public static final int show_monthlylist = 2131559143;
	public static final int show_monthlyplan = 2131559123;
	public static final int show_tasklist = 2131559146;
	public static final int show_threecolumns = 2131559131;
	public static final int show_topcell_weeklyplan = 2131559132;
	public static final int show_weeklylist = 2131559144;
	public static final int show_weeklyplan = 2131559122;
	public static final int skip_button = 2131558964;
	public static final int snooze_all = 2131558707;
	public static final int snooze_item = 2131558716;
	public static final int spinner_applytime = 2131558571;
	public static final int spinner_displayinfo = 2131558680;
	public static final int spinner_textsize_rate = 2131558683;
	public static final int split_action_bar = 2131558411;
	public static final int strict_sandbox = 2131558445;
	public static final int submit_area = 2131558486;
	public static final int subtitle_calendar_name = 2131558659;
	public static final int subtitle_message = 2131558661;
	public static final int sv_todoin_id = 2131558530;
	public static final int synccalendar_button = 2131558791;
	public static final int tabMode = 2131558415;
	public static final int tabbg_container = 2131559055;
	public static final int tabs = 2131558572;
	public static final int tabsLayout = 2131558979;
	public static final int tabs_image = 2131558845;
	public static final int target_range_spinner = 2131558664;
	public static final int task_container = 2131558710;
	public static final int taskview_top_screen = 2131558816;
	public static final int terrain = 2131558432;
	public static final int text1 = 2131558786;
	public static final int text2 = 2131558916;
	public static final int text_textview = 2131558974;
	public static final int themelist_spinner = 2131558681;
	public static final int this_monthnweek = 2131558509;
	public static final int time_display = 2131559057;
	public static final int time_display_background = 2131559067;
	public static final int time_picker = 2131559068;
	public static final int time_picker_dialog = 2131559066;
	public static final int timezone = 2131558545;
	public static final int timezone__hometimezone_label = 2131558551;
	public static final int timezone_button = 2131558608;
	public static final int timezone_button_row = 2131558607;
	public static final int timezone_container = 2131558604;
	public static final int timezone_content_container = 2131558544;
	public static final int timezone_footer = 2131559072;
	public static final int timezone_hometimezone = 2131558553;
	public static final int timezone_hometimezone_content_container = 2131558552;
	public static final int timezone_hometimezone_title_container = 2131558550;
	public static final int timezone_label = 2131558543;
	public static final int timezone_textView = 2131558606;
	public static final int timezone_textview_row = 2131558605;
	public static final int timezone_title_container = 2131558542;
	/**
	 * Many title names are near-identical but unrelated: title (2131558465), title_text
	 * (2131558986), title_textview (2131558769), title_container (2131558857), titlebar
	 * (2131558820), titlelayout_container (2131559056) and titletext_layout (2131558854).
	 */
	public static final int title = 2131558465;
	public static final int title_container = 2131558857;
	public static final int title_text = 2131558986;
	public static final int title_textview = 2131558769;
	public static final int titlebar = 2131558820;
	public static final int titlelayout_container = 2131559056;
	public static final int titletext_layout = 2131558854;
	public static final int todoin_itemtype = 2131558976;
	public static final int todoin_repeat_end_date = 2131558615;
	public static final int todoin_repeat_end_kind = 2131558614;
	public static final int todorow_add_image = 2131559078;
	public static final int todorow_add_imageview = 2131558846;
	public static final int todorow_bottomline1 = 2131558834;
	public static final int todorow_bottomline2 = 2131558838;
	public static final int todorow_but = 2131559079;
	public static final int todorow_chk = 2131558837;
	public static final int todorow_customimage = 2131558629;
	public static final int todorow_date = 2131559077;
	public static final int todorow_date1 = 2131558833;
	public static final int todorow_date2 = 2131558632;
	public static final int todorow_image = 2131559073;
	public static final int todorow_image1 = 2131558831;
	public static final int todorow_progressbar = 2131558843;
	public static final int todorow_sep = 2131559080;
	public static final int todorow_task = 2131559076;
	public static final int todorow_task1 = 2131558832;
	public static final int todorow_task2 = 2131558836;
	public static final int todorow_task2_containerhorizontal = 2131558847;
	public static final int todorow_task2_containervertical = 2131558627;
	public static final int todorow_task2_right = 2131558849;
	public static final int todorow_title = 2131558630;
	public static final int todorow_title_right = 2131558844;
	public static final int toggle_bt = 2131558666;
	public static final int top_container = 2131558688;
	public static final int total_container = 2131558985;
	public static final int tv_content = 2131558532;
	public static final int tv_title = 2131558533;
	public static final int up = 2131558412;
	public static final int update_button = 2131558498;
	public static final int useLogo = 2131558422;
	public static final int user_message = 2131558728;
	public static final int vertical = 2131558424;
	public static final int vertical_stripe = 2131558711;
	public static final int view_container = 2131558882;
	public static final int view_event_repeat_end = 2131558562;
	/**
	 * The highest values in the file are action_settings (2131559152), option_goto_monthlylistview
	 * (2131559153), option_goto_weeklylistview (2131559154), way_right_or_down (2131559155) and
	 * column_change (2131559156).
	 */
	public static final int way_right_or_down = 2131559155;
	public static final int week_bt = 2131558873;
	public static final int week_sel = 2131558647;
	public static final int week_switcher = 2131559091;
	public static final int weekday_selection_spinner = 2131558649;
	public static final int weeklyview_listview = 2131558776;
	public static final int when = 2131558541;
	public static final int when_container = 2131559096;
	public static final int when_content_container = 2131558540;
	/**
	 * The when and timezone fields form four-value groups in the order title_container, label,
	 * content_container, field. when takes 2131558538 to 2131558541, timezone 2131558542 to
	 * 2131558545, the when home time-zone group 2131558546 to 2131558549, and the timezone home
	 * time-zone group 2131558550 to 2131558553. The label in that last group is spelled
	 * timezone__hometimezone_label, with two underscores, and must be referenced that way.
	 */
	public static final int when_hometimezone = 2131558549;
	public static final int when_hometimezone_content_container = 2131558548;
	public static final int when_hometimezone_label = 2131558547;
	public static final int when_hometimezone_title_container = 2131558546;
	public static final int when_label = 2131558539;
	public static final int when_title_container = 2131558538;
	public static final int where = 2131558715;
	public static final int where_container = 2131558554;
	public static final int where_textview = 2131558555;
	/**
	 * The wholecal values run from wholecal_calendarname (2131558761) through account,
	 * optionslist, themecolor and customcolor to 2131558765. rightarrow_view, caros_diary_app_des,
	 * caros_diary_app_button and title_textview (2131558766 to 2131558769) come next, then
	 * wholecal_readonly (2131558770) and wholecal_priority (2131558771). The discal names form a
	 * separate family from 2131559092 to 2131559106.
	 */
	public static final int wholecal_account = 2131558762;
	public static final int wholecal_calendarname = 2131558761;
	public static final int wholecal_customcolor = 2131558765;
	public static final int wholecal_optionslist = 2131558763;
	public static final int wholecal_priority = 2131558771;
	public static final int wholecal_readonly = 2131558770;
	public static final int wholecal_themecolor = 2131558764;
	/**
	 * The widget values run from ll_widgetlayout (2131558673) through widget_title_frame,
	 * widget_title_background, widget_title_container and widget_title to widget_config
	 * (2131558678). widget_container (2131558679), spinner_displayinfo, themelist_spinner,
	 * widget_trans and spinner_textsize_rate follow up to 2131558683.
	 * widget_enter_firstview_spinner (2131559110) and widget_theme_edit (2131559111) sit far from
	 * that run.
	 */
	public static final int widget_config = 2131558678;
	public static final int widget_container = 2131558679;
	public static final int widget_enter_firstview_spinner = 2131559110;
	public static final int widget_theme_edit = 2131559111;
	public static final int widget_title = 2131558677;
	public static final int widget_title_background = 2131558675;
	public static final int widget_title_container = 2131558676;
	public static final int widget_title_frame = 2131558674;
	public static final int widget_trans = 2131558682;
	public static final int withText = 2131558437;
	public static final int wrap_content = 2131558440;
	/**
	 * yearmonth_input is declared last, but its value 2131558646 is mid-range. It lies between
	 * countweek_valuestring (2131558645) and week_sel (2131558647), ahead of
	 * countweek_selection_spinner (2131558648) and weekday_selection_spinner (2131558649).
	 */
	public static final int yearmonth_input = 2131558646;
}
