package com.quavilia.android.caros2diarylib;

/**
 *  문자열 배열 리소스 아이디 상수 정의
 */
public final class ArrayResIds 
{
	/**
	 * Like every constant here, this is copied into reading classes at compile time, so those
	 * classes must be recompiled after a change. Each value must stay unique and match the
	 * packaged resource table, or a lookup returns another array or fails.
	 */
	public static final int alarmtime = 0x7f090000;
	public static final int back_applytime_list = 0x7f090001;
	/**
	 * 완료된 할일 표시 색상 이름
	*/
	public static final int completedtask_displaycolor = 0x7f090002;
	/**
	 * 완료된 할일 표시 색상 코드
	*/
	public static final int completedtask_displaycolor_code = 0x7f090003;
	/**
	 * As with the documented pairs below, a label array is followed by its _code array, which
	 * holds the stored values. When a pair serves as the entries and entryValues of a
	 * ListPreference, both arrays need the same length and order.
	 */
	public static final int daylist = 0x7f090004;
	public static final int daylist_code = 0x7f090005;
	public static final int dayslist = 0x7f090006;
	public static final int dayslist_code = 0x7f090007;
	public static final int dayview_monthlyitems = 0x7f090008;
	public static final int dayview_monthlyitems_code = 0x7f090009;
	/**
	 * 글자 크기
	*/
	public static final int display_textsize = 0x7f09000a;
	/**
	 * 글자 크기
	*/
	public static final int display_textsize_code = 0x7f09000b;
	/**
	 * 표시 항목 이름
	*/
	public static final int general_disoptions = 0x7f09000c;
	/**
	 * 표시 항목 코드
	*/
	public static final int general_disoptions_code = 0x7f09000d;
	/**
	 * 중요 할일 표시 옵션 이름
	*/
	public static final int general_importantask_disoptions = 0x7f09000e;
	/**
	 * 중요 할일 표시 옵션 코드
	*/
	public static final int general_importantask_disoptions_code = 0x7f09000f;
	/**
	 * 화면 표시 형태 설정값
	*/
	public static final int general_screen_mode_code = 0x7f090010;
	/**
	 * 화면 표시 형태
	*/
	public static final int general_screen_mode_options = 0x7f090011;
	public static final int lunarcallist = 0x7f090012;
	public static final int lunarcallist_code = 0x7f090013;
	public static final int memorialday_calendartype_option = 0x7f090014;
	public static final int memorialday_calendartype_option_code = 0x7f090015;
	public static final int memorialday_repeattype_option = 0x7f090016;
	public static final int memorialday_repeattype_option_code = 0x7f090017;
	public static final int memorialdays_weeksel_option = 0x7f090018;
	/**
	 * This pair uses the _displayname and _filename suffixes instead of _code. Keep the two arrays
	 * the same length and in the same order wherever they are read by a shared index.
	 */
	public static final int national_holidays_list_displayname = 0x7f090019;
	public static final int national_holidays_list_filename = 0x7f09001a;
	public static final int ordinal_labels = 0x7f09001b;
	/**
	 * 진동 알림 시점 이름들
	*/
	public static final int prefEntries_alerts_vibrateWhen = 0x7f09001c;
	/**
	 * 진동 알림 시점 값들
	*/
	public static final int prefValues_alerts_vibrateWhen = 0x7f09001d;
	/**
	 * 첫 화면 표시 뷰
	*/
	public static final int pref_firstdisplay_view = 0x7f09001e;
	/**
	 * 첫 화면 표시 뷰
	*/
	public static final int pref_firstdisplay_view_code = 0x7f09001f;
	/**
	 * 알림 발생 유형 이름들
	*/
	public static final int preferences_alert_type_labels = 0x7f090020;
	/**
	 * 알림 발생 유형 값들
	*/
	public static final int preferences_alert_type_values = 0x7f090021;
	/**
	 * "기본 알림 표시 시간" 이름들
	*/
	public static final int preferences_default_reminder_labels = 0x7f090022;
	/**
	 * "기본 알림 표시 시간" 값들
	*/
	public static final int preferences_default_reminder_values = 0x7f090023;
	/**
	 * 알림 시간 이름들
	*/
	public static final int reminder_minutes_labels = 0x7f090024;
	/**
	 * 알림 시간 값들
	*/
	public static final int reminder_minutes_values = 0x7f090025;
	/**
	 * 반복 항목 표시 타이틀
	*/
	public static final int repeat_items = 0x7f090026;
	/**
	 * 시간대
	*/
	public static final int timezone_labels = 0x7f090027;
	/**
	 * 시간대
	*/
	public static final int timezone_values = 0x7f090028;
	/**
	 * 위젯 시 첫 진입 뷰
	*/
	public static final int widget_enter_firstview = 0x7f090029;
	/**
	 * 위젯 시 첫 진입 뷰
	*/
	public static final int widget_enter_firstview_code = 0x7f09002a;

}
