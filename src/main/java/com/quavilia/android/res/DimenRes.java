/*
 * Holds named int values as public static final fields that other classes read by name; nothing
 * here computes or changes them. Fields initialized inline are constant variables, so each
 * referring class keeps its own copy of the number at compile time. The blank finals take their
 * values from the static initializer during class initialization, and a referring class loads them
 * from here at run time. Editing one of those therefore takes effect without recompiling the
 * callers.
 */
package com.quavilia.android.res;

/**
 * Final, so it cannot be extended; without a declared constructor it gets the default one.
 */
public final class DimenRes {

	/**
	 * Inline literal, so this is a constant expression: usable as a switch case label and folded
	 * into the bytecode of each class that reads it.
	 */
	public static final int ampm_label_size = 2131492903;
	public static final int picker_dimen = 2131493014;
	public static final int disabled_alpha_material_dark = 2131492946;
	public static final int disabled_alpha_material_light = 2131492947;
	public static final int dialog_fixed_height_minor = 2131492923;
	public static final int dialog_fixed_width_minor = 2131492925;
	public static final int dialog_fixed_height_major = 2131492922;
	public static final int dialog_fixed_width_major = 2131492924;
	public static final int done_button_height = 2131492948;
	public static final int done_label_size = 2131492949;
	public static final int extra_time_label_margin = 2131492952;
	public static final int header_height = 2131492954;
	public static final int minimum_margin_sides = 2131492958;
	public static final int minimum_margin_top_bottom = 2131492959;
	public static final int time_label_right_padding = 2131493044;
	public static final int ampm_left_padding = 2131492904;
	public static final int dialog_height = 2131493040;

	public static final int left_side_width = 2131493041;
	/**
	 * Blank final, set in the static initializer; because it is not a constant variable, it cannot
	 * appear as a switch case label.
	 */
	public static final int month_day_label_text_size;
	public static final int day_number_size;
	public static final int day_number_select_circle_radius;
	public static final int month_list_item_size = 2131493043;
	public static final int month_list_item_header_height;
	public static final int separator_padding = 2131493026;
	public static final int time_label_size = 2131493029;
	
	public static final int date_picker_component_width = 2131492916;
	public static final int date_picker_header_height = 2131492917;
	public static final int date_picker_header_text_size = 2131492918;
	public static final int selected_calendar_layout_height = 2131493022;
	public static final int selected_date_day_size = 2131493023;
	public static final int selected_date_month_size = 2131493024;
	public static final int selected_date_year_size = 2131493025;
	public static final int footer_height = 2131492953;
	/**
	 * The blank finals in this group sit between inline constants; each still needs its one
	 * assignment in the static block or the class will not compile.
	 */
	public static final int month_select_circle_radius;
	public static final int month_label_size;
	public static final int date_picker_view_animator_height;
	public static final int month_list_item_padding = 2131493042;
	public static final int year_label_height;
	public static final int year_label_text_size = 2131493037;

	/**
	 * Declaration order does not matter: each field holds its own literal, so moving or grouping
	 * lines leaves every value unchanged.
	 */
	public static final int abc_action_bar_default_height_material = 2131492864;
	public static final int abc_action_bar_default_padding_material = 2131492865;
	public static final int abc_action_bar_icon_vertical_padding_material = 2131492866;
	public static final int abc_action_bar_progress_bar_size = 2131492867;
	public static final int abc_action_bar_stacked_max_height = 2131492868;
	public static final int abc_action_bar_stacked_tab_max_width = 2131492869;
	public static final int abc_action_bar_subtitle_bottom_margin_material = 2131492870;
	public static final int abc_action_button_min_height_material = 2131492872;
	public static final int abc_action_button_min_width_material = 2131492873;
	public static final int abc_action_button_min_width_overflow_material = 2131492874;
	public static final int abc_config_prefDialogWidth = 2131492875;
	public static final int abc_control_inset_material = 2131492876;
	public static final int abc_control_padding_material = 2131492877;
	public static final int abc_dropdownitem_icon_width = 2131492878;
	public static final int abc_dropdownitem_text_padding_left = 2131492879;
	public static final int abc_dropdownitem_text_padding_right = 2131492880;
	public static final int abc_panel_menu_list_width = 2131492881;
	public static final int abc_search_view_preferred_width = 2131492882;
	public static final int abc_search_view_text_min_width = 2131492883;
	public static final int abc_text_size_body_1_material = 2131492884;
	public static final int abc_text_size_body_2_material = 2131492885;
	public static final int abc_text_size_button_material = 2131492886;
	public static final int abc_text_size_caption_material = 2131492887;
	public static final int abc_text_size_display_1_material = 2131492888;
	public static final int abc_text_size_display_2_material = 2131492889;
	public static final int abc_text_size_display_3_material = 2131492890;
	public static final int abc_text_size_display_4_material = 2131492891;
	public static final int abc_text_size_headline_material = 2131492892;
	public static final int abc_text_size_large_material = 2131492893;
	public static final int abc_text_size_medium_material = 2131492894;
	public static final int abc_text_size_menu_material = 2131492895;
	public static final int abc_text_size_small_material = 2131492896;
	public static final int abc_text_size_subhead_material = 2131492897;
	public static final int abc_text_size_title_material = 2131492899;
	public static final int abc_text_size_title_material_toolbar = 2131492900;

	public static final int abc_action_bar_subtitle_top_margin_material = 2131492871;
	public static final int activity_horizontal_margin = 2131492901;
	public static final int activity_vertical_margin = 2131492902;
	/**
	 * Reading an inline constant such as this one from another class does not initialize DimenRes,
	 * since the value is already copied into the reader; reading a blank final does.
	 */
	public static final int abc_text_size_subtitle_material_toolbar = 2131492898;

	// Assigned here rather than inline, so these are not compile-time constants
	static {
		// This block runs once when DimenRes is initialized, which the first read of any blank
		// final here triggers; every blank final declared above is assigned exactly once, as the
		// compiler requires.
		date_picker_view_animator_height = 2131492919;
		day_number_select_circle_radius = 2131492920;
		day_number_size = 2131492921;
		month_day_label_text_size = 2131492960;
		month_label_size = 2131492961;
		month_list_item_header_height = 2131492962;
		month_select_circle_radius = 2131492963;
		year_label_height = 2131493036;
	}
}
