/*
 * Holds only int constants in named groups, with no methods and no lookup logic.
 */
package com.quavilia.android.calendar;

/**
 * Every field is a compile-time constant, so Java copies its value into each class that uses it,
 * and changing a value means recompiling those classes too.
 */
public final class DimenIds {

    // Dimensions.
    public static final int activity_horizontal_margin = 0x7f0c0025;
    public static final int activity_vertical_margin  = 0x7f0c0026;

    /**
     * Values here follow the alphabetical order of the names, not numeric order: num0sp is
     * 0x7f0c0064 and num10sp is the next value, 0x7f0c0065, so num(n+1) is not num(n) plus one.
     */
    public static final int num0sp_text_size = 0x7f0c0064;
    public static final int num1sp_text_size = 0x7f0c006f;
    public static final int num2sp_text_size = 0x7f0c007a;
    public static final int num3sp_text_size = 0x7f0c0085;
    public static final int num4sp_text_size = 0x7f0c0090;
    public static final int num5sp_text_size = 0x7f0c0091;
    public static final int num6sp_text_size = 0x7f0c0092;
    public static final int num7sp_text_size = 0x7f0c0093;
    public static final int num8sp_text_size = 0x7f0c0094;
    public static final int num9sp_text_size = 0x7f0c0095;
    public static final int num10sp_text_size = 0x7f0c0065;
    public static final int num11sp_text_size = 0x7f0c0066;
    public static final int num12sp_text_size = 0x7f0c0067;
    public static final int num13sp_text_size = 0x7f0c0068;
    public static final int num14sp_text_size = 0x7f0c0069;
    public static final int num15sp_text_size = 0x7f0c006a;
    public static final int num16sp_text_size = 0x7f0c006b;
    public static final int num17sp_text_size = 0x7f0c006c;
    public static final int num18sp_text_size = 0x7f0c006d;
    /**
     * After num19sp (0x7f0c006e) comes num1sp (0x7f0c006f), then num20sp (0x7f0c0070), because
     * "num19sp" sorts before "num1sp".
     */
    public static final int num19sp_text_size = 0x7f0c006e;
    public static final int num20sp_text_size = 0x7f0c0070;
    public static final int num21sp_text_size = 0x7f0c0071;
    public static final int num22sp_text_size = 0x7f0c0072;
    public static final int num23sp_text_size = 0x7f0c0073;
    public static final int num24sp_text_size = 0x7f0c0074;
    public static final int num25sp_text_size = 0x7f0c0075;
    public static final int num26sp_text_size = 0x7f0c0076;
    public static final int num27sp_text_size = 0x7f0c0077;
    public static final int num28sp_text_size = 0x7f0c0078;
    public static final int num29sp_text_size = 0x7f0c0079;
    public static final int num30sp_text_size = 0x7f0c007b;
    public static final int num31sp_text_size = 0x7f0c007c;
    public static final int num32sp_text_size = 0x7f0c007d;
    public static final int num33sp_text_size = 0x7f0c007e;
    public static final int num34sp_text_size = 0x7f0c007f;
    public static final int num35sp_text_size = 0x7f0c0080;
    public static final int num36sp_text_size = 0x7f0c0081;
    public static final int num37sp_text_size = 0x7f0c0082;
    public static final int num38sp_text_size = 0x7f0c0083;
    public static final int num39sp_text_size = 0x7f0c0084;
    /**
     * The same pattern repeats here: num39sp is 0x7f0c0084, num3sp 0x7f0c0085 and num40sp
     * 0x7f0c0086. The run from num0sp to num49sp fills 0x7f0c0064 to 0x7f0c0095, fifty values for
     * fifty fields.
     */
    public static final int num40sp_text_size = 0x7f0c0086;
    public static final int num41sp_text_size = 0x7f0c0087;
    public static final int num42sp_text_size = 0x7f0c0088;
    public static final int num43sp_text_size = 0x7f0c0089;
    public static final int num44sp_text_size = 0x7f0c008a;
    public static final int num45sp_text_size = 0x7f0c008b;
    public static final int num46sp_text_size = 0x7f0c008c;
    public static final int num47sp_text_size = 0x7f0c008d;
    public static final int num48sp_text_size = 0x7f0c008e;
    public static final int num49sp_text_size = 0x7f0c008f;

    /**
     * The con group also follows name order: con_10dip_4pixel (0x7f0c0029) and con_11dip_4pixel
     * (0x7f0c002a) come before con_1dip_4pixel (0x7f0c002b).
     */
    public static final int con_1dip_4pixel = 0x7f0c002b;
    public static final int con_2dip_4pixel = 0x7f0c002c;
    public static final int con_3dip_4pixel = 0x7f0c002d;
    public static final int con_4dip_4pixel = 0x7f0c002e;
    public static final int con_5dip_4pixel = 0x7f0c002f;
    public static final int con_6dip_4pixel = 0x7f0c0030;
    public static final int con_7dip_4pixel = 0x7f0c0031;
    public static final int con_8dip_4pixel = 0x7f0c0032;
    public static final int con_9dip_4pixel = 0x7f0c0033;
    public static final int con_10dip_4pixel = 0x7f0c0029;
    public static final int con_11dip_4pixel = 0x7f0c002a;
    /**
     * The four dialog fields take consecutive values from 0x7f0c003a to 0x7f0c003d in name order:
     * height major, height minor, width major, width minor.
     */
    public static final int dialog_fixed_height_major = 0x7f0c003a;
    public static final int dialog_fixed_height_minor = 0x7f0c003b;
    public static final int dialog_fixed_width_major = 0x7f0c003c;
    public static final int dialog_fixed_width_minor = 0x7f0c003d;
    /**
     * The abc fields are declared out of order but fill 0x7f0c0000 to 0x7f0c0024 by name, from
     * abc_action_bar_default_height_material at 0x7f0c0000 to abc_text_size_title_material_toolbar
     * at 0x7f0c0024.
     */
    public static final int abc_panel_menu_list_width = 0x7f0c0011;
    public static final int abc_config_prefDialogWidth = 0x7f0c000b;
    public static final int abc_action_bar_default_height_material = 0x7f0c0000;
    public static final int abc_action_bar_default_padding_material = 0x7f0c0001;
    public static final int abc_action_bar_progress_bar_size = 0x7f0c0003;
    public static final int abc_action_bar_stacked_max_height = 0x7f0c0004;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f0c0005;
    public static final int abc_action_button_min_height_material = 0x7f0c0008;
    public static final int abc_action_button_min_width_material = 0x7f0c0009;
    public static final int abc_action_button_min_width_overflow_material = 0x7f0c000a;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f0c0002;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f0c0006;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f0c0007;
    public static final int abc_control_inset_material = 0x7f0c000c;
    public static final int abc_control_padding_material = 0x7f0c000d;
    public static final int abc_search_view_preferred_width = 0x7f0c0012;
    public static final int abc_search_view_text_min_width = 0x7f0c0013;
    public static final int abc_dropdownitem_text_padding_left = 0x7f0c000f;
    public static final int abc_dropdownitem_text_padding_right = 0x7f0c0010;
    public static final int abc_dropdownitem_icon_width = 0x7f0c000e;
    /**
     * The dark and light variants are adjacent values, 0x7f0c0052 and 0x7f0c0053, because "dark"
     * sorts before "light".
     */
    public static final int disabled_alpha_material_dark = 0x7f0c0052;
    public static final int disabled_alpha_material_light = 0x7f0c0053;
    public static final int abc_text_size_display_4_material = 0x7f0c001b;
    public static final int abc_text_size_display_3_material = 0x7f0c001a;
    public static final int abc_text_size_display_2_material = 0x7f0c0019;
    public static final int abc_text_size_display_1_material = 0x7f0c0018;
    public static final int abc_text_size_headline_material = 0x7f0c001c;
    public static final int abc_text_size_title_material = 0x7f0c0023;
    public static final int abc_text_size_subhead_material = 0x7f0c0021;
    public static final int abc_text_size_menu_material = 0x7f0c001f;
    public static final int abc_text_size_body_2_material = 0x7f0c0015;
    public static final int abc_text_size_body_1_material = 0x7f0c0014;
    public static final int abc_text_size_caption_material = 0x7f0c0017;
    /**
     * The text size fields run from body_1 at 0x7f0c0014 to title_material_toolbar at 0x7f0c0024,
     * each one above the previous name alphabetically.
     */
    public static final int abc_text_size_button_material = 0x7f0c0016;
    public static final int abc_text_size_large_material = 0x7f0c001d;
    public static final int abc_text_size_title_material_toolbar = 0x7f0c0024;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f0c0022;
    public static final int abc_text_size_small_material = 0x7f0c0020;
    public static final int abc_text_size_medium_material = 0x7f0c001e;

}
