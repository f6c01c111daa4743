/*
 * Holds 333 named int constants and nothing else: no methods, no instance fields and no mutable
 * state, so no order of calls matters. Each field is a compile-time constant, which Java copies
 * into every class that reads it, so a changed value reaches those classes only once they are
 * recompiled. The values are pairwise distinct and lie between 2130968576 and 2130968911, though
 * the source order does not follow the numbers. Because they are distinct constant expressions,
 * any mix of them can serve as case labels in one switch statement without a duplicate-label
 * error.
 */
package com.quavilia.android.caros2diarylib;

/**
 * The final modifier blocks subclassing, but with no declared constructor Java still supplies the
 * default public one; such an instance carries nothing, since every member is static.
 */
public final class LayoutIds {
	/**
	 * The about_ entries take 2130968599 to 2130968601, which are higher than the abc_ entries
	 * listed after them, so numeric order has to be read from the values rather than from where a
	 * field sits in the source.
	 */
	public static final int about_caros_app = 2130968599;
	public static final int about_caros_version = 2130968600;
	public static final int aboutkeros = 2130968601;
	/**
	 * abc_action_bar_title_item holds 2130968576, the smallest value in the class; the 23 abc_
	 * fields climb by one per field up to abc_simple_dropdown_hint at 2130968598, which sits just
	 * below the about_ run.
	 */
	public static final int abc_action_bar_title_item = 2130968576;
	public static final int abc_action_bar_up_container = 2130968577;
	public static final int abc_action_bar_view_list_nav_layout = 2130968578;
	public static final int abc_action_menu_item_layout = 2130968579;
	public static final int abc_action_menu_layout = 2130968580;
	public static final int abc_action_mode_bar = 2130968581;
	public static final int abc_action_mode_close_item_material = 2130968582;
	public static final int abc_activity_chooser_view = 2130968583;
	public static final int abc_activity_chooser_view_include = 2130968584;
	public static final int abc_activity_chooser_view_list_item = 2130968585;
	public static final int abc_expanded_menu_layout = 2130968586;
	public static final int abc_list_menu_item_checkbox = 2130968587;
	public static final int abc_list_menu_item_icon = 2130968588;
	public static final int abc_list_menu_item_layout = 2130968589;
	public static final int abc_list_menu_item_radio = 2130968590;
	public static final int abc_popup_menu_item_layout = 2130968591;
	public static final int abc_screen_content_include = 2130968592;
	public static final int abc_screen_simple = 2130968593;
	public static final int abc_screen_simple_overlay_action_mode = 2130968594;
	public static final int abc_screen_toolbar = 2130968595;
	public static final int abc_search_dropdown_item_icons_2line = 2130968596;
	public static final int abc_search_view = 2130968597;
	public static final int abc_simple_dropdown_hint = 2130968598;
	/**
	 * Numbering resumes at 2130968602, one past aboutkeros, and then rises by one per field
	 * without a break until main at 2130968771.
	 */
	public static final int ace_adbanner_control = 2130968602;
	/**
	 * ace_backup_dialog and ace_restore_dialog, at 2130968603 and 2130968632, are separate from
	 * restore_dialog at 2130968831; a caller that drops or adds the ace_ prefix still compiles but
	 * names another entry.
	 */
	public static final int ace_backup_dialog = 2130968603;
	public static final int ace_carosdateselector_fixwidth = 2130968604;
	public static final int ace_dateselector_fixwidth = 2130968605;
	public static final int ace_display_item = 2130968606;
	public static final int ace_edit_calendar_dialog = 2130968607;
	public static final int ace_edit_calendar_dialog_pro = 2130968608;
	public static final int ace_edit_eventcolor_dialog = 2130968609;
	public static final int ace_edit_eventcolor_dialog_pro = 2130968610;
	public static final int ace_edit_memo_contents = 2130968611;
	public static final int ace_edit_memo_contents_with_button = 2130968612;
	public static final int ace_edit_task_contents = 2130968613;
	/**
	 * ace_edit_task_contents_old is its own constant, 2130968614, one above ace_edit_task_contents
	 * at 2130968613; the two never share a value, so swapping one for the other changes which
	 * entry a caller refers to.
	 */
	public static final int ace_edit_task_contents_old = 2130968614;
	public static final int ace_edit_task_contents_with_button = 2130968615;
	public static final int ace_exceptionexitdlg = 2130968616;
	public static final int ace_itemstore_itemlist_view = 2130968617;
	public static final int ace_itemstore_itemlist_view_backup = 2130968618;
	public static final int ace_itemstore_purchaselist_view = 2130968619;
	public static final int ace_listview_one_content_date_search = 2130968620;
	public static final int ace_listviewframe_tabsactivity = 2130968621;
	public static final int ace_memo_activity = 2130968622;
	public static final int ace_memorialday_editview_layout = 2130968623;
	public static final int ace_memorialday_editview_layout_with_button = 2130968624;
	public static final int ace_memorialdays_input_countdate = 2130968625;
	/**
	 * ace_mydateselector_fixwidth is 2130968626 while mydateselector_fixwidth is 2130968803, so
	 * names that differ only by the prefix map to unrelated numbers.
	 */
	public static final int ace_mydateselector_fixwidth = 2130968626;
	public static final int ace_mydateselector_fixwidth_old = 2130968627;
	public static final int ace_mydateselectorlastday_fixwidth = 2130968628;
	public static final int ace_mydateselectorlunar_fixwidth = 2130968629;
	public static final int ace_noticedialog = 2130968630;
	public static final int ace_optionsmenu_setting = 2130968631;
	public static final int ace_restore_dialog = 2130968632;
	public static final int ace_search_calenderselector = 2130968633;
	public static final int ace_search_listview = 2130968634;
	public static final int ace_test_search_calenderselector = 2130968635;
	/**
	 * ace_widget_layout at 2130968636 and widget_layout at 2130968909 are likewise distinct, so
	 * the two cannot stand in for each other in a comparison.
	 */
	public static final int ace_widget_layout = 2130968636;
	public static final int ace_widget_layout_notitle = 2130968637;
	public static final int ace_widgetconfig_layout = 2130968638;
	public static final int actionbar_activity_main = 2130968639;
	public static final int actionbar_caros = 2130968640;
	public static final int actionbar_caros_spinner = 2130968641;
	public static final int activity_main = 2130968642;
	public static final int adandpayforapp = 2130968643;
	public static final int adandpayforapp_des = 2130968644;
	public static final int adcontrol_inappbilling = 2130968645;
	public static final int alert_activity = 2130968646;
	public static final int alert_activity_dialog = 2130968647;
	public static final int alert_activity_dialog_item = 2130968648;
	public static final int alert_dialog = 2130968649;
	public static final int alert_item = 2130968650;
	public static final int alertdlg_buttons_view = 2130968651;
	public static final int alertdlg_delete_view = 2130968652;
	public static final int backup_calendar = 2130968653;
	public static final int backup_files_fragment = 2130968654;
	public static final int backup_local = 2130968655;
	public static final int backup_local_backup = 2130968656;
	public static final int backup_local_restore = 2130968657;
	public static final int backup_memo = 2130968658;
	public static final int backup_memo_restore = 2130968659;
	public static final int backup_memorialdays = 2130968660;
	public static final int backup_memorialdays_restore = 2130968661;
	public static final int backup_restore_fragment = 2130968662;
	public static final int backup_restorecalendar = 2130968663;
	public static final int backup_simple_list_item_single_choice = 2130968664;
	public static final int backup_simple_list_item_single_choice_4themesel = 2130968665;
	public static final int backupmemo_local = 2130968666;
	public static final int calendar_list_accountline = 2130968667;
	public static final int calendar_list_accountncheckbox = 2130968668;
	public static final int calendar_list_addmenu = 2130968669;
	public static final int calendar_list_checkbox = 2130968670;
	public static final int calendar_list_editmode = 2130968671;
	public static final int calendar_list_editmode_holidays = 2130968672;
	public static final int calendar_list_multistate = 2130968673;
	public static final int calendar_list_normal_holidays = 2130968674;
	public static final int calendars_activity = 2130968675;
	public static final int calendarsoption_list = 2130968676;
	public static final int caros_another_app = 2130968677;
	public static final int config_bottommenu_bglayout01 = 2130968678;
	public static final int config_bottommenu_bglayout02_4themesetup = 2130968679;
	public static final int config_bottommenu_bglayout03 = 2130968680;
	public static final int config_mainbg_layout01 = 2130968681;
	public static final int config_mainbg_layout02 = 2130968682;
	public static final int config_title_layout01 = 2130968683;
	public static final int config_title_layout02_4blackbg = 2130968684;
	public static final int config_title_layout03_4defaultpreferences = 2130968685;
	public static final int config_title_layout04_4themesetup = 2130968686;
	public static final int copyof_calendarsoption_list = 2130968687;
	public static final int copyof_edit_memocontents = 2130968688;
	/**
	 * dailylistview, dailylistview_body and dailylistview_title take three consecutive values,
	 * 2130968689 to 2130968691. The same base, _body and _title triple recurs for the monthly,
	 * task and weekly lists, at 2130968790, 2130968852 and 2130968902 onward.
	 */
	public static final int dailylistview = 2130968689;
	public static final int dailylistview_body = 2130968690;
	public static final int dailylistview_title = 2130968691;
	public static final int date_picker_dialog = 2130968692;
	public static final int date_picker_done_button = 2130968693;
	public static final int date_picker_header_view = 2130968694;
	public static final int date_picker_selected_date = 2130968695;
	public static final int date_picker_view_animator = 2130968696;
	public static final int display_marketitems = 2130968697;
	public static final int display_marketitems_dropdown = 2130968698;
	public static final int displaycalendar_list_items_group = 2130968699;
	public static final int displaycalendar_list_items_group_add = 2130968700;
	public static final int displaycalendar_list_items_layout = 2130968701;
	public static final int displaycalendar_list_items_layout_delete = 2130968702;
	public static final int displaycalendar_list_items_wholeselection = 2130968703;
	public static final int displaycalendars_fragment = 2130968704;
	public static final int displayitem = 2130968705;
	public static final int drawer_items_layout = 2130968706;
	public static final int drawer_items_layout_dummy = 2130968707;
	public static final int drawer_list_item = 2130968708;
	public static final int drawer_list_items_layout = 2130968709;
	public static final int drawer_list_items_layout_group = 2130968710;
	/**
	 * edit_memo_contents and edit_memocontents differ only by an underscore yet hold 2130968711
	 * and 2130968712, and copyof_edit_memocontents is a third value, 2130968688; a slip between
	 * these names still compiles.
	 */
	public static final int edit_memo_contents = 2130968711;
	public static final int edit_memocontents = 2130968712;
	public static final int edit_reminder_item = 2130968713;
	public static final int editcalendars_fragment = 2130968714;
	public static final int editview_bodybg_bottomlayout02 = 2130968715;
	public static final int editview_bodybg_toplayout02 = 2130968716;
	public static final int editview_bottommenu_bglayout03 = 2130968717;
	public static final int editview_bottommenu_bglayout04 = 2130968718;
	public static final int editview_title_layout02 = 2130968719;
	public static final int editview_title_layout03 = 2130968720;
	public static final int fd_mainframe_activity = 2130968721;
	public static final int fontmanagement = 2130968722;
	public static final int googlecalendarsmanager = 2130968723;
	public static final int item_row = 2130968724;
	public static final int item_store_fragment = 2130968725;
	public static final int kerosmain = 2130968726;
	public static final int list_menu_item = 2130968727;
	public static final int listfragment_body = 2130968728;
	public static final int listsview = 2130968729;
	public static final int listview_activity = 2130968730;
	public static final int listview_body_bottom_layout01 = 2130968731;
	public static final int listview_error_two_content_and_content_date_checkbox = 2130968732;
	public static final int listview_item_single_choice = 2130968733;
	public static final int listview_item_textview = 2130968734;
	public static final int listview_main_fragmentstab = 2130968735;
	public static final int listview_main_tab = 2130968736;
	public static final int listview_main_tab_with_ad = 2130968737;
	public static final int listview_mainframe = 2130968738;
	public static final int listview_one_add_button = 2130968739;
	public static final int listview_one_add_button_monthlyad = 2130968740;
	public static final int listview_one_content_checkbox = 2130968741;
	public static final int listview_one_content_date_checkbox = 2130968742;
	public static final int listview_one_content_date_search = 2130968743;
	public static final int listview_one_dailyad = 2130968744;
	public static final int listview_one_monthlyad = 2130968745;
	public static final int listview_one_readmore_after = 2130968746;
	public static final int listview_one_readmore_before = 2130968747;
	public static final int listview_one_tasksad = 2130968748;
	public static final int listview_one_title = 2130968749;
	public static final int listview_one_title_invisible = 2130968750;
	public static final int listview_one_weeklyad = 2130968751;
	public static final int listview_tabs_bg = 2130968752;
	/**
	 * The sixteen listview_two_ fields form one unbroken run from 2130968753 to 2130968768, so
	 * each equals 2130968753 plus its position in the run counting from zero, for example
	 * listview_two_add_and_empty at position 3 gives 2130968756.
	 */
	public static final int listview_two_add_and_add = 2130968753;
	public static final int listview_two_add_and_content_checkbox = 2130968754;
	public static final int listview_two_add_and_content_date_checkbox = 2130968755;
	public static final int listview_two_add_and_empty = 2130968756;
	public static final int listview_two_content_and_add = 2130968757;
	public static final int listview_two_content_and_content_checkbox = 2130968758;
	public static final int listview_two_content_and_content_date_checkbox = 2130968759;
	public static final int listview_two_content_and_empty = 2130968760;
	public static final int listview_two_empty_and_add = 2130968761;
	public static final int listview_two_empty_and_content_checkbox = 2130968762;
	public static final int listview_two_empty_and_content_date_checkbox = 2130968763;
	public static final int listview_two_empty_and_empty = 2130968764;
	public static final int listview_two_empty_and_title = 2130968765;
	public static final int listview_two_readmore_after = 2130968766;
	public static final int listview_two_readmore_before = 2130968767;
	public static final int listview_two_title_and_title = 2130968768;
	public static final int listviewlayout = 2130968769;
	public static final int localcalendarsmanager = 2130968770;
	/**
	 * main is 2130968771 and the next field, mainmenurow, is 2130968773, so 2130968772 matches no
	 * field here and a reverse lookup from that number finds nothing.
	 */
	public static final int main = 2130968771;
	/**
	 * From mainmenurow the step is again one per field up to settings_activity at 2130968840, so a
	 * field in this run equals 2130968773 plus its distance below mainmenurow; memo_listview, two
	 * fields down, is 2130968775.
	 */
	public static final int mainmenurow = 2130968773;
	public static final int memo_activity_tab2 = 2130968774;
	public static final int memo_listview = 2130968775;
	public static final int memo_listview_add_item = 2130968776;
	public static final int memo_listview_editmode = 2130968777;
	public static final int memo_listview_editmode_02 = 2130968778;
	public static final int memo_listview_test = 2130968779;
	public static final int memorial_listview = 2130968780;
	public static final int memorial_listview_add_item = 2130968781;
	public static final int memorial_listview_editmode = 2130968782;
	public static final int memorialday_editview_layout = 2130968783;
	public static final int memorialday_listview_layout = 2130968784;
	public static final int memorialdays_input_countdate = 2130968785;
	public static final int month_activity_tab2 = 2130968786;
	public static final int month_activity_tab2_20111202 = 2130968787;
	public static final int month_fragment = 2130968788;
	public static final int monthfragment_body = 2130968789;
	public static final int monthlylistview = 2130968790;
	public static final int monthlylistview_body = 2130968791;
	public static final int monthlylistview_title = 2130968792;
	public static final int monthlylistview_with_ad = 2130968793;
	public static final int monthview_activity = 2130968794;
	public static final int monthview_hori_tab2 = 2130968795;
	public static final int monthview_tabsactivity = 2130968796;
	public static final int msgandconfirm_newdlg = 2130968797;
	public static final int msgandeditview_dlg = 2130968798;
	public static final int msgandeditview_newdlg = 2130968799;
	public static final int msgandeditview_newdlg_old = 2130968800;
	public static final int mydateselector = 2130968801;
	public static final int mydateselector_backup = 2130968802;
	public static final int mydateselector_fixwidth = 2130968803;
	public static final int mydateselector_fixwidth_new = 2130968804;
	public static final int mydateselector_new = 2130968805;
	public static final int mydateselectorlastday_fixwidth = 2130968806;
	public static final int mydateselectorlunar_fixwidth = 2130968807;
	public static final int mytimebuttonselector = 2130968808;
	public static final int mytimeselector = 2130968809;
	public static final int national_holidays = 2130968810;
	public static final int national_holidays_fragment = 2130968811;
	public static final int navigation_list_item_1 = 2130968812;
	public static final int navigation_list_item_2 = 2130968813;
	public static final int navigation_list_item_21 = 2130968814;
	public static final int navigation_list_item_dropdown = 2130968815;
	public static final int navigation_list_item_linear2 = 2130968816;
	public static final int navigation_list_item_relative2 = 2130968817;
	public static final int navigation_list_item_title = 2130968818;
	public static final int option_cal_give_todo = 2130968819;
	public static final int option_cal_take_todo = 2130968820;
	public static final int options_calsync_progress = 2130968821;
	public static final int optionsrow_checkbox = 2130968822;
	public static final int optionsrow_menumore = 2130968823;
	public static final int optionsrow_normal = 2130968824;
	public static final int optionsrow_separator = 2130968825;
	public static final int optionsview = 2130968826;
	public static final int passwordservice = 2130968827;
	public static final int passwordservice_nature = 2130968828;
	public static final int passwordservice_nature_old = 2130968829;
	public static final int preference_list_fragment = 2130968830;
	public static final int restore_dialog = 2130968831;
	public static final int restore_fileselection_dialog = 2130968832;
	public static final int restore_select_file_fragment = 2130968833;
	public static final int search_calenderkind_spinner_dropdown_item = 2130968834;
	public static final int search_calenderkind_spinner_item = 2130968835;
	public static final int search_calenderlist_multiple_choice = 2130968836;
	public static final int search_calenderselector = 2130968837;
	public static final int selectdate = 2130968838;
	public static final int selectdate_backup20140507 = 2130968839;
	public static final int settings_activity = 2130968840;
	/**
	 * 2130968841 is skipped, since settings_activity holds 2130968840 and single_tab_indicator
	 * holds 2130968842.
	 */
	public static final int single_tab_indicator = 2130968842;
	/**
	 * A third skip leaves 2130968843 without a field, so support_simple_spinner_dropdown_item is
	 * 2130968844; from here values again rise by one per field through to the end.
	 */
	public static final int support_simple_spinner_dropdown_item = 2130968844;
	public static final int synccalendar_list_items_group = 2130968845;
	public static final int synccalendar_list_items_layout = 2130968846;
	public static final int synccalendars_fragment = 2130968847;
	public static final int synccalendarsmanager = 2130968848;
	public static final int tabs_bg = 2130968849;
	public static final int tabs_bg_old = 2130968850;
	public static final int tabs_bg_vline = 2130968851;
	public static final int tasklistview = 2130968852;
	public static final int tasklistview_body = 2130968853;
	public static final int tasklistview_title = 2130968854;
	public static final int test_bitmap_selectdate = 2130968855;
	public static final int test_selectdate = 2130968856;
	public static final int theme_bottommenu_bglayout02 = 2130968857;
	public static final int theme_dailytype_common = 2130968858;
	public static final int theme_dailytype_common_4setup = 2130968859;
	public static final int theme_dailytype_textsize_4setup = 2130968860;
	public static final int theme_editor = 2130968861;
	public static final int theme_font_display = 2130968862;
	public static final int theme_fontlist_prompt = 2130968863;
	public static final int theme_monthlytype_common = 2130968864;
	public static final int theme_screentype_common = 2130968865;
	public static final int theme_screentype_common_4setup = 2130968866;
	public static final int theme_screentype_common_4setup_without_titleandtab = 2130968867;
	public static final int theme_selector = 2130968868;
	public static final int theme_setup = 2130968869;
	public static final int theme_setup_fontandsize = 2130968870;
	public static final int theme_setup_fontname = 2130968871;
	public static final int theme_setup_textsize = 2130968872;
	public static final int theme_setup_textsize_old = 2130968873;
	public static final int themeview_color = 2130968874;
	public static final int themeview_daily = 2130968875;
	public static final int themeview_daily_textsize = 2130968876;
	public static final int themeview_monthly = 2130968877;
	public static final int themeview_monthly_textsize = 2130968878;
	public static final int themeview_screen = 2130968879;
	public static final int themeview_title = 2130968880;
	public static final int thumbnailview_tab = 2130968881;
	public static final int thumbnailview_title_layout01 = 2130968882;
	public static final int thumbnailview_title_second_layout01 = 2130968883;
	public static final int time_header_label = 2130968884;
	public static final int time_picker_dialog = 2130968885;
	public static final int timezone_footer = 2130968886;
	public static final int todorow = 2130968887;
	public static final int todorow_add = 2130968888;
	public static final int todorow_monthlyview_content = 2130968889;
	public static final int todorow_taskview_content = 2130968890;
	public static final int todorowfor2vertical_month_week_reading = 2130968891;
	public static final int todorowfor2vertical_month_week_title = 2130968892;
	public static final int todorowfor2vertical_rel_month_week_content = 2130968893;
	public static final int todorowsep = 2130968894;
	public static final int user_feedback = 2130968895;
	public static final int user_feedback_form = 2130968896;
	public static final int userguide = 2130968897;
	public static final int version_update = 2130968898;
	public static final int version_update_old = 2130968899;
	public static final int week_activity_tab2 = 2130968900;
	public static final int week_fragment = 2130968901;
	public static final int weeklylistview = 2130968902;
	public static final int weeklylistview_body = 2130968903;
	public static final int weeklylistview_title = 2130968904;
	public static final int weeklylistview_with_ad = 2130968905;
	public static final int wholecalendars_colorconfig = 2130968906;
	public static final int wholecalendars_config = 2130968907;
	public static final int wholecalendars_manager = 2130968908;
	public static final int widget_layout = 2130968909;
	public static final int widgetconfig_layout = 2130968910;
	/**
	 * year_label_text_view holds 2130968911, the largest value. The 336 numbers from 2130968576 to
	 * 2130968911, minus the three skipped ones, give exactly the 333 fields, which confirms that
	 * no two fields here collide.
	 */
	public static final int year_label_text_view = 2130968911;
}
