/*
 * Named int values. Every field except the last is initialised at its declaration with a literal,
 * so each is a compile-time constant that the compiler copies into any class reading it.
 */
package com.quavilia.android.cache;

public final class ResourceIds {
	public static final int abc_action_bar_home_description = 2131755071;
	public static final int abc_action_bar_home_description_format = 2131755072;
	public static final int abc_action_bar_home_subtitle_description_format = 2131755073;
	public static final int abc_action_bar_up_description = 2131755074;
	public static final int abc_action_menu_overflow_description = 2131755075;
	public static final int abc_action_mode_done = 2131755076;
	public static final int abc_activity_chooser_view_see_all = 2131755077;
	public static final int abc_activitychooserview_choose_application = 2131755078;
	public static final int abc_searchview_description_clear = 2131755079;
	public static final int abc_searchview_description_query = 2131755080;
	public static final int abc_searchview_description_search = 2131755081;
	public static final int abc_searchview_description_submit = 2131755082;
	public static final int abc_searchview_description_voice = 2131755083;
	public static final int abc_shareactionprovider_share_with = 2131755084;
	public static final int abc_shareactionprovider_share_with_application = 2131755085;
	public static final int abc_toolbar_collapse_description = 2131755086;
	public static final int action_settings = 2131755095;
	public static final int app_name = 2131755110;
	public static final int hello = 2131755472;
	public static final int hello_world = 2131755473; 
	/**
	 * This field is assigned in the static initializer, not at its declaration, so it is not a
	 * compile-time constant. Callers read it at run time instead of having it inlined, and it
	 * cannot serve as a switch case label.
	 */
	public static final int memorialday_calendar_displayname;

	static {
		memorialday_calendar_displayname = 2131755561;
	}

}
