/*
 * Publishes named int values as public static final fields for other classes to read; no method
 * computes or changes them. Fields given a literal in their declaration are constant variables, so
 * javac copies each value into every class that refers to it. The blank finals are set in the
 * static initializer when the class is initialized. Callers load those from this class at run
 * time, so no setup call is needed before use.
 */
package com.quavilia.android.res;

/**
 * Being final, the class cannot be subclassed; it declares no constructor, so Java supplies a
 * default public one.
 */
public final class ColorRes {

	/**
	 * Blank final whose value comes from the static initializer, so it is not a constant
	 * expression and, unlike the fields with inline literals, cannot be used as a switch case
	 * label.
	 */
	public static final int blue;
	public static final int red;
	
	public static final int transparent_black;
	public static final int white;
	
	public static final int ampm_text_color;
		
	/**
	 * Like the fields above, these are read by callers through ColorRes and its field name; the
	 * value they see is the one assigned in the static block.
	 */
	public static final int light_gray;
	public static final int line_background;
	public static final int line_dark;
	public static final int dark_gray;
	public static final int circle_background;
	public static final int numbers_text_color;
	
	public static final int date_picker_text_normal;
	public static final int date_picker_text_disabled;
	
	/**
	 * A literal initializer makes this a constant variable: a class that reads it stores the
	 * number itself, so changing the value here has no effect on that class until it is
	 * recompiled.
	 */
	public static final int abc_background_cache_hint_selector_material_dark = 2131427703;
	
	public static final int abc_background_cache_hint_selector_material_light = 2131427704;
	
	public static final int abc_primary_text_disable_only_material_dark = 2131427705;
	public static final int abc_primary_text_disable_only_material_light = 2131427706;
	public static final int abc_primary_text_material_dark = 2131427707;
	public static final int abc_primary_text_material_light = 2131427708;
	
	public static final int abc_search_url_text = 2131427709;
	
	public static final int abc_secondary_text_material_dark = 2131427710;
	public static final int abc_secondary_text_material_light = 2131427711;
	
	
	/**
	 * Declaration order carries no meaning: each field is looked up by name, and values need not
	 * follow the order in which they are declared.
	 */
	public static final int background_floating_material_dark = 2131427343;
	public static final int background_floating_material_light = 2131427344;
	public static final int background_material_dark = 2131427345;
	public static final int background_material_light = 2131427346;
	
	public static final int blue_focused = 2131427348;
	public static final int bright_foreground_disabled_material_dark = 2131427349;
	public static final int bright_foreground_disabled_material_light = 2131427350;
	public static final int bright_foreground_inverse_material_dark = 2131427351;
	public static final int bright_foreground_inverse_material_light = 2131427352;
	public static final int bright_foreground_material_dark = 2131427353;
	public static final int bright_foreground_material_light = 2131427354;
	public static final int button_material_dark = 2131427355;
	public static final int button_material_light = 2131427356;
	
	public static final int calendar_header = 2131427370;
	
	public static final int calendar_selected_date_text = 2131427375;
	
	public static final int darker_blue = 2131427434;
	
	
	public static final int date_picker_selector = 2131427717;
	
	public static final int date_picker_view_animator = 2131427437;
	public static final int date_picker_year_selector = 2131427718;
	public static final int dim_foreground_disabled_material_dark = 2131427474;
	public static final int dim_foreground_disabled_material_light = 2131427475;
	public static final int dim_foreground_material_dark = 2131427476;
	public static final int dim_foreground_material_light = 2131427477;
	public static final int done_disabled_dark = 2131427478;
	public static final int done_text_color_dark_disabled = 2131427479;
	public static final int done_text_color_dark_normal = 2131427480;
	public static final int done_text_color_disabled = 2131427481;
	public static final int done_text_color_normal = 2131427482;
	
	public static final int highlighted_text_material_dark = 2131427503;
	public static final int highlighted_text_material_light = 2131427504;
	public static final int hint_foreground_material_dark = 2131427505;
	public static final int hint_foreground_material_light = 2131427506;
	public static final int link_text_material_dark = 2131427512;
	public static final int link_text_material_light = 2131427513;
	
	public static final int primary_dark_material_dark = 2131427580;
	public static final int primary_dark_material_light = 2131427581;
	public static final int primary_material_dark = 2131427582;
	public static final int primary_material_light = 2131427583;
	public static final int primary_text_default_material_dark = 2131427584;
	public static final int primary_text_default_material_light = 2131427585;
	public static final int primary_text_disabled_material_dark = 2131427586;
	public static final int primary_text_disabled_material_light = 2131427587;
	public static final int red_focused = 2131427589;
	public static final int ripple_material_dark = 2131427590;
	public static final int ripple_material_light = 2131427591;
	
	public static final int secondary_text_default_material_dark = 2131427642;
	public static final int secondary_text_default_material_light = 2131427643;
	public static final int secondary_text_disabled_material_dark = 2131427644;
	public static final int secondary_text_disabled_material_light = 2131427645;
	
	
	public static final int abc_input_method_navigation_guard = 2131427329;
	public static final int abc_search_url_text_normal = 2131427330;
	public static final int abc_search_url_text_pressed = 2131427331;
	public static final int abc_search_url_text_selected = 2131427332;
	public static final int accent_material_dark = 2131427336;
	public static final int accent_material_light = 2131427337;
	/**
	 * These two are blank finals placed among inline constants; like the group at the top they
	 * must be assigned in the static initializer, and removing that assignment is a compile error.
	 */
	public static final int done_text_color_dark;
	public static final int done_text_color;
	public static final int switch_thumb_normal_material_dark = 2131427649;
	public static final int switch_thumb_normal_material_light = 2131427650;
	
	public static final int neutral_pressed = 2131427562;
	
	public static final int material_blue_grey_950 = 2131427544;
	public static final int material_blue_grey_900 = 2131427543;
	public static final int material_blue_grey_800 = 2131427542;
	
	
	public static final int material_deep_teal_500 = 2131427546;
	public static final int material_deep_teal_200 = 2131427545;

	// Assigned here rather than inline, so these are not compile-time constants
	static {
		// Each blank final declared above must be definitely assigned exactly once by the end of
		// this block; a missed or repeated assignment fails compilation, and the block runs once,
		// when the class is first initialized.
		ampm_text_color = 2131427342;
		blue = 2131427347;
		circle_background = 2131427397;
		dark_gray = 2131427433;
		date_picker_text_disabled = 2131427435;
		date_picker_text_normal = 2131427436;
		done_text_color = 2131427719;
		done_text_color_dark = 2131427720;
		light_gray = 2131427509;
		line_background = 2131427510;
		line_dark = 2131427511;
		numbers_text_color = 2131427567;
		red = 2131427588;
		transparent_black = 2131427679;
		white = 2131427700;
	}
}
