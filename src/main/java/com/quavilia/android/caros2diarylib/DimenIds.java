/*
 * Holds int constants, one per dimension resource, for callers that need a size for widget text,
 * list and thumbnail rows, spacing, dialogs, date and time pickers, action bars and screen
 * margins. The class has no methods and no state. Every field is public, static, final and set
 * from an int literal, so each is a compile-time constant that the Java compiler copies into any
 * class that reads it. Changing a value here therefore has no effect on already-compiled callers
 * until they are rebuilt. The numeric order of the values often differs from the order of
 * declaration, so callers should look up each id by its field name.
 */
package com.quavilia.android.caros2diarylib;

/*
 * Dimension resource ids.
 */
public final class DimenIds {
    
	/**
	 * Declaration order does not follow value order: widget_title_text (2131493035) is one above
	 * widget_title_height (2131493034), and widget_content_text (2131493031) is the lowest of the
	 * four.
	 */
	public static final int widget_title_text = 2131493035;
	public static final int widget_title_height = 2131493034;
	public static final int widget_content_text = 2131493031;
	public static final int widget_subtitle_text = 2131493033;

	/**
	 * Each list and thumbnail pair happens to sit one apart, 2131492955 and 2131492956, then
	 * 2131493027 and 2131493028. Nothing here ties the subtitle id to the content id, so read each
	 * by name rather than by adding one.
	 */
	public static final int list_view_content_text = 2131492955;
	public static final int list_view_subtitle_text = 2131492956;

	public static final int thumbnail_view_content_text = 2131493027;
	public static final int thumbnail_view_subtitle_text = 2131493028;

	/**
	 * con_1dip_4pixel through con_9dip_4pixel rise by one, from 2131492907 to 2131492915.
	 * con_10dip_4pixel (2131492905) and con_11dip_4pixel (2131492906) come before them, in the
	 * order the names take when sorted as text. An id for a given n therefore cannot be found as a
	 * base plus n.
	 */
	public static final int con_1dip_4pixel = 2131492907;
	public static final int con_2dip_4pixel = 2131492908;
	public static final int con_3dip_4pixel = 2131492909;
	public static final int con_4dip_4pixel = 2131492910;
	public static final int con_5dip_4pixel = 2131492911;
	public static final int con_6dip_4pixel = 2131492912;
	public static final int con_7dip_4pixel = 2131492913;
	public static final int con_8dip_4pixel = 2131492914;
	public static final int con_9dip_4pixel = 2131492915;
	public static final int con_10dip_4pixel = 2131492905;
	public static final int con_11dip_4pixel = 2131492906;
	
	/**
	 * The sp sizes keep the same text-sort order. num0sp_text_size is 2131492964, num10sp through
	 * num19sp follow at 2131492965 to 2131492974, and only then comes num1sp at 2131492975. A
	 * caller that picks a size at run time must map each number to its field, for example with a
	 * switch or a table, because no arithmetic on these values yields the right id.
	 */
	public static final int num0sp_text_size = 2131492964;
	public static final int num1sp_text_size = 2131492975;
	public static final int num2sp_text_size = 2131492986;
	public static final int num3sp_text_size = 2131492997;

	/**
	 * num4sp through num9sp are consecutive, 2131493008 to 2131493013, because num40sp to num49sp
	 * sort before num4sp (2131492998 to 2131493007) and no other name falls between them. This run
	 * follows from the names and is not a rule to build on.
	 */
	public static final int num4sp_text_size = 2131493008;
	public static final int num5sp_text_size = 2131493009;
	public static final int num6sp_text_size = 2131493010;
	public static final int num7sp_text_size = 2131493011;
	public static final int num8sp_text_size = 2131493012;
	public static final int num9sp_text_size = 2131493013;
	public static final int num10sp_text_size = 2131492965;
	public static final int num11sp_text_size = 2131492966;
	public static final int num12sp_text_size = 2131492967;
	public static final int num13sp_text_size = 2131492968;
	public static final int num14sp_text_size = 2131492969;	
	public static final int num15sp_text_size = 2131492970;
	public static final int num16sp_text_size = 2131492971;
	public static final int num17sp_text_size = 2131492972;
	public static final int num18sp_text_size = 2131492973;
	public static final int num19sp_text_size = 2131492974;
	public static final int num20sp_text_size = 2131492976;
	public static final int num21sp_text_size = 2131492977;
	public static final int num22sp_text_size = 2131492978;
	public static final int num23sp_text_size = 2131492979;
	public static final int num24sp_text_size = 2131492980;
	public static final int num25sp_text_size = 2131492981;
	public static final int num26sp_text_size = 2131492982;
	public static final int num27sp_text_size = 2131492983;
	public static final int num28sp_text_size = 2131492984;
	public static final int num29sp_text_size = 2131492985;
	public static final int num30sp_text_size = 2131492987;
	public static final int num31sp_text_size = 2131492988;
	public static final int num32sp_text_size = 2131492989;
	public static final int num33sp_text_size = 2131492990;
	public static final int num34sp_text_size = 2131492991;
	public static final int num35sp_text_size = 2131492992;
	public static final int num36sp_text_size = 2131492993;
	public static final int num37sp_text_size = 2131492994;
	public static final int num38sp_text_size = 2131492995;
	public static final int num39sp_text_size = 2131492996;
	public static final int num40sp_text_size = 2131492998;
	public static final int num41sp_text_size = 2131492999;
	public static final int num42sp_text_size = 2131493000;
	public static final int num43sp_text_size = 2131493001;
	public static final int num44sp_text_size = 2131493002;
	public static final int num45sp_text_size = 2131493003;
	public static final int num46sp_text_size = 2131493004;
	public static final int num47sp_text_size = 2131493005;
	public static final int num48sp_text_size = 2131493006;
	public static final int num49sp_text_size = 2131493007;	

	/**
	 * dimen_1_5dp (2131492931) is one below dimen_1dp (2131492932). dimen_14sp sits among the dp
	 * entries at 2131492929, between dimen_10dp (2131492928) and dimen_15dp (2131492930), so
	 * nearby values do not mean nearby sizes.
	 */
	public static final int dimen_1dp = 2131492932;
	public static final int dimen_1_5dp = 2131492931;
	public static final int dimen_2dp = 2131492935;
	public static final int dimen_3dp = 2131492937;
	public static final int dimen_4dp = 2131492939;
	public static final int dimen_5dp = 2131492941;
	public static final int dimen_6dp = 2131492943;
	public static final int dimen_7dp = 2131492944;
	public static final int dimen_8dp = 2131492945;
	public static final int dimen_10dp = 2131492928;
	public static final int dimen_15dp = 2131492930;
	public static final int dimen_20dp = 2131492933;
	public static final int dimen_25dp = 2131492934;
	public static final int dimen_30dp = 2131492936;
	public static final int dimen_40dp = 2131492938;
	public static final int dimen_50dp = 2131492940;
	public static final int dimen_60dp = 2131492942;
	public static final int dimen_14sp = 2131492929;


    /**
     * activity_horizontal_margin holds the lower id, 2131492901, even though the vertical margin
     * is declared first.
     */
    public static final int activity_vertical_margin = 2131492902;
    public static final int activity_horizontal_margin = 2131492901;

    
    public static final int header_height = 2131492954;
    public static final int footer_height = 2131492953;
    public static final int minimum_margin_top_bottom = 2131492959;
    public static final int minimum_margin_sides = 2131492958;
    public static final int separator_padding = 2131493026;
    public static final int picker_dimen = 2131493014;
    public static final int dialog_height = 2131493040;
    public static final int left_side_width = 2131493041;

    
    
    /**
     * The four dialog_fixed ids run from 2131492922 to 2131492925 in height-major, height-minor,
     * width-major, width-minor order. dialog_listview_height and dialog_selectcolor_vertical_gap
     * continue the run at 2131492926 and 2131492927.
     */
    public static final int dialog_fixed_height_major = 2131492922;
    public static final int dialog_fixed_height_minor = 2131492923;
    public static final int dialog_fixed_width_major = 2131492924;
    public static final int dialog_fixed_width_minor = 2131492925;
    public static final int dialog_listview_height = 2131492926;
    public static final int dialog_selectcolor_vertical_gap = 2131492927;
    
    
    public static final int selected_calendar_layout_height = 2131493022;

    /**
     * The year, month and day sizes are declared in that order, but their values fall: 2131493025,
     * 2131493024, 2131493023.
     */
    public static final int selected_date_year_size = 2131493025;
    public static final int selected_date_month_size = 2131493024;
    public static final int selected_date_day_size = 2131493023;
    public static final int day_number_size = 2131492921;
    public static final int month_label_size = 2131492961;
    public static final int month_day_label_text_size = 2131492960;
    public static final int year_label_height = 2131493036;
    public static final int year_label_text_size = 2131493037;
    public static final int month_select_circle_radius = 2131492963;
    public static final int day_number_select_circle_radius = 2131492920;
    public static final int today_cell_rangtangle_width = 2131493030;
    
    /**
     * The date picker ids run from 2131492916 to 2131492919 in declaration order. The month list
     * item ids below them are spread out, 2131492962, 2131493043 and 2131493042.
     */
    public static final int date_picker_component_width = 2131492916;
    public static final int date_picker_header_height = 2131492917;
    public static final int date_picker_header_text_size = 2131492918;
    public static final int date_picker_view_animator_height = 2131492919;
    public static final int month_list_item_header_height = 2131492962;
    public static final int month_list_item_size = 2131493043;
    public static final int month_list_item_padding = 2131493042;

    /**
     * The time label ids are scattered across the range, from ampm_label_size at 2131492903 to
     * time_label_right_padding at 2131493044, the highest value in the class.
     */
    public static final int ampm_label_size = 2131492903;
    public static final int time_label_size = 2131493029;
    public static final int time_label_right_padding = 2131493044;
    public static final int done_label_size = 2131492949;
    public static final int ampm_left_padding = 2131492904;
    public static final int extra_time_label_margin = 2131492952;
    public static final int done_button_height = 2131492948;
    
    public static final int editview_itembox_padding = 2131492951;
    public static final int editview_itembox_layout_margin = 2131492950;
    
    public static final int widget_title_text_size = 2131493039;
    public static final int widget_title_gap = 2131493038;
    public static final int widget_margin = 2131493032;
    
  
    /**
     * The abc_ entries run without gaps, from abc_action_bar_default_height_material at
     * 2131492864, the lowest id here, to abc_text_size_title_material_toolbar at 2131492900.
     */
    public static final int abc_action_bar_default_height_material = 2131492864;
    public static final int abc_action_bar_default_padding_material = 2131492865;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131492866;
    public static final int abc_action_bar_progress_bar_size = 2131492867;
    public static final int abc_action_bar_stacked_max_height = 2131492868;
    public static final int abc_action_bar_stacked_tab_max_width = 2131492869;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131492870;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131492871;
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
    public static final int abc_text_size_subtitle_material_toolbar = 2131492898;
    public static final int abc_text_size_title_material = 2131492899;
    public static final int abc_text_size_title_material_toolbar = 2131492900;
    /**
     * The two disabled_alpha ids sit apart from the abc_ run, at 2131492946 and 2131492947, and
     * like every other field they are kept as plain dimension ids.
     */
    public static final int disabled_alpha_material_dark = 2131492946;
    public static final int disabled_alpha_material_light = 2131492947;
    
    public static final int preference_fragment_padding_bottom = 2131493015;
    public static final int preference_fragment_padding_side = 2131493016;
    
    public static final int main_tabmenu_height = 2131492957;

    /**
     * The five screen_ spacing ids are consecutive from 2131493017 to 2131493021. The two margins
     * declared first hold the two highest of those values.
     */
    public static final int screen_leftright_margin = 2131493020;
    public static final int screen_topbottom_margin = 2131493021;
    public static final int screen_itemshorizontal_gap = 2131493017;
    public static final int screen_itemsvertical_gap = 2131493018;
    public static final int screen_itemsvertical_group_gap = 2131493019;
    
}
