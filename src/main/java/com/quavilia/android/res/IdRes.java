/*
 * Lists named int values as public static final fields, read by other classes and never changed
 * here. Fields with a literal in the declaration are compile-time constants copied into the
 * classes that use them. The blank finals receive their values in the static initializer when
 * IdRes is initialized, and callers read them from this class at run time.
 */
package com.quavilia.android.res;

/**
 * Final class with only static fields; the compiler adds a default constructor since none is
 * declared.
 */
public final class IdRes {

	/**
	 * Blank finals: each is assigned in the static block, so callers always read the current value
	 * from IdRes rather than a copy made at compile time, and none can be a switch case label.
	 */
	public static final int done_button;
	public static final int notuse_button;
	public static final int done;
	public static final int notuse;

	public static final int time_display_background;
	public static final int time_display;
	public static final int time_picker;
	public static final int time_picker_dialog;
	/**
	 * An inline constant amid blank finals; unlike its neighbours it is a constant expression, so
	 * it can label a switch case and is inlined into callers.
	 */
	public static final int center_view = 2131559058;
	public static final int date_picker_header;
	public static final int date_picker_month_and_day;
	public static final int date_picker_month;
	public static final int date_picker_day;
	public static final int date_picker_year;
	public static final int animator;

	/**
	 * Same rule as the group above: there is no initializer here, so the static block must assign
	 * each of these exactly once.
	 */
	public static final int line;
	public static final int ampm_hitspace;
	public static final int ampm_label;
	public static final int hours;
	public static final int minutes;
	public static final int hour_space;
	public static final int minutes_space;
	public static final int separator;
	
	public static final int month_text_view = 2131559113;
	
	public static final int day_picker_selected_date_layout = 2131558780;
	
	
   public static final int action_settings = 2131559152;
  
	
	/**
	 * Each of these carries its own literal, so its value is fixed when a referring class is
	 * compiled; changing it here requires those classes to be rebuilt.
	 */
	public static final int activity_chooser_view_content = 2131558459;
	public static final int action_bar_activity_content = 2131558404;
	public static final int action_menu_divider = 2131558406;
	public static final int action_menu_presenter = 2131558407;
	public static final int withText = 2131558437;
	public static final int never = 2131558436;
	public static final int ifRoom = 2131558435;
	public static final int collapseActionView = 2131558434;
	public static final int always = 2131558433;
	public static final int image = 2131558461;
	public static final int progress_circular = 2131558409;
	public static final int progress_horizontal = 2131558410;
	public static final int home = 2131558408;
	public static final int split_action_bar = 2131558411;
	public static final int up = 2131558412;
	public static final int listMode = 2131558413;
	public static final int normal = 2131558414;
	public static final int tabMode = 2131558415;
	public static final int disableHome = 2131558416;
	public static final int homeAsUp = 2131558417;
	public static final int none = 2131558418;
	public static final int showCustom = 2131558419;
	public static final int showHome = 2131558420;
	public static final int showTitle = 2131558421;
	public static final int useLogo = 2131558422;
	
	public static final int dialog = 2131558438;
	public static final int dropdown = 2131558439;
	public static final int wrap_content = 2131558440;
	public static final int action_bar = 2131558475;
	public static final int action_bar_container = 2131558474;
	public static final int action_bar_root = 2131558470;
	public static final int action_bar_spinner = 2131558405;
	public static final int action_bar_subtitle = 2131558457;
	public static final int action_bar_title = 2131558456;
	public static final int action_context_bar = 2131558476;
	public static final int action_mode_bar = 2131558472;
	public static final int action_mode_bar_stub = 2131558471;
	public static final int action_mode_close_button = 2131558458;
	public static final int decor_content_parent = 2131558473;
	public static final int default_activity_button = 2131558462;
	public static final int expand_activities_button = 2131558460;
	public static final int edit_query = 2131558477;
	public static final int search_bar = 2131558478;
	public static final int search_badge = 2131558479;
	public static final int search_button = 2131558480;
	public static final int search_edit_frame = 2131558481;
	public static final int search_mag_icon = 2131558482;
	public static final int search_plate = 2131558483;
	public static final int search_src_text = 2131558484;
	public static final int search_close_btn = 2131558485;
	public static final int submit_area = 2131558486;
	public static final int search_go_btn = 2131558487;
	public static final int search_voice_btn = 2131558488;

	public static final int middle = 2131558427;
	public static final int end = 2131558426;
	public static final int beginning = 2131558425;
	
	public static final int expanded_menu = 2131558466;
	public static final int shortcut = 2131558468;
	public static final int icon = 2131558464;
	public static final int title = 2131558465;
	public static final int list_item = 2131558463;
	public static final int checkbox = 2131558467;
	public static final int radio = 2131558469;

	// Assigned here rather than inline, so these are not compile-time constants
	static {
		// Assignments are in name order, not declaration order; the order is irrelevant because
		// each targets a different field, but every blank final above must appear once or
		// compilation fails.
		ampm_hitspace = 2131559064;
		ampm_label = 2131559065;
		animator = 2131558785;
		date_picker_day = 2131558783;
		date_picker_header = 2131558779;
		date_picker_month = 2131558782;
		date_picker_month_and_day = 2131558781;
		date_picker_year = 2131558784;
		done = 2131558778;
		done_button = 2131559071;
		hour_space = 2131559059;
		hours = 2131559061;
		line = 2131559069;
		minutes = 2131559063;
		minutes_space = 2131559062;
		notuse = 2131558777;
		notuse_button = 2131559070;
		separator = 2131559060;
		time_display = 2131559057;
		time_display_background = 2131559067;
		time_picker = 2131559068;
		time_picker_dialog = 2131559066;
	}
}
