/*
 * Holds named int identifiers as compile-time constants, one per name, so code can refer to
 * resources by these names. Every field is public static final with a literal value. The compiler
 * therefore copies each value into the code that reads it, and changing a value here means
 * recompiling those callers. No two constants share a value.
 */
package com.quavilia.android.res;

public final class ResourceIds
{
  /**
   * The order in the file carries no meaning and the values are not sorted, so look up a constant
   * by name.
   */
  public static final int ampm_circle_radius_multiplier = 2131755102;
  public static final int sans_serif = 2131755797;
  public static final int time_placeholder = 2131755875;
  public static final int day_picker_description = 2131755366;
  public static final int year_picker_description = 2131756021;
  public static final int select_day = 2131755801;
  public static final int select_year = 2131755805;
  public static final int deleted_key = 2131755380;
  public static final int time_separator = 2131755877;
  public static final int done_label = 2131755407;
  public static final int notuse_label = 2131755619;
  public static final int app_name = 2131755110;
  /**
   * The abc_ names here and below take the unbroken run of values from 2131755071 to 2131755086.
   */
  public static final int abc_action_mode_done = 2131755076;
  public static final int abc_activity_chooser_view_see_all = 2131755077;
  public static final int abc_activitychooserview_choose_application = 2131755078;
  public static final int abc_searchview_description_clear = 2131755079;
  public static final int abc_action_bar_home_description = 2131755071;
  public static final int abc_action_bar_up_description = 2131755074;
  public static final int abc_action_menu_overflow_description = 2131755075;
  public static final int abc_toolbar_collapse_description = 2131755086;
  public static final int action_settings = 2131755095;
  public static final int abc_action_bar_home_description_format = 2131755072;
  public static final int abc_action_bar_home_subtitle_description_format = 2131755073;
  public static final int hello_world = 2131755473;
  public static final int abc_searchview_description_submit = 2131755082;
  public static final int abc_searchview_description_voice = 2131755083;
  public static final int abc_shareactionprovider_share_with_application = 2131755085;
  public static final int abc_shareactionprovider_share_with = 2131755084;
  public static final int text_size_multiplier_inner = 2131755838;
  public static final int abc_searchview_description_search = 2131755081;
  public static final int abc_searchview_description_query = 2131755080;
  public static final int selection_radius_multiplier = 2131755806;
  public static final int radial_numbers_typeface = 2131755752;
  /**
   * circle_radius_multiplier and its 24HourMode variant hold consecutive values. So do the inner,
   * normal and outer variants of numbers_radius_multiplier, and those of text_size_multiplier.
   */
  public static final int circle_radius_multiplier = 2131755221;
  public static final int numbers_radius_multiplier_normal = 2131755621;
  public static final int circle_radius_multiplier_24HourMode = 2131755222;
  public static final int numbers_radius_multiplier_outer = 2131755622;
  public static final int text_size_multiplier_normal = 2131755839;
  public static final int minute_picker_description = 2131755574;
  public static final int day_of_week_label_typeface = 2131755365;
  public static final int hour_picker_description = 2131755484;
  public static final int item_is_selected = 2131755507;
  public static final int numbers_radius_multiplier_inner = 2131755620;
  public static final int text_size_multiplier_outer = 2131755840;
  /**
   * select_day, select_hours and select_minutes hold consecutive values starting at 2131755801,
   * with select_year at 2131755805.
   */
  public static final int select_hours = 2131755802;
  public static final int select_minutes = 2131755803;
}
