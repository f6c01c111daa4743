/*
 * Gathers the library's animation resource IDs as named int constants, one per animation, so code
 * can refer to them by name instead of by raw number. The class holds no state and no methods.
 * Each field is a compile-time constant, so the Java compiler copies its value into every class
 * that reads it, and changing a value here takes effect only after those classes are recompiled.
 */
package com.quavilia.android.caros2diarylib;

/**
 *  애니메이션 리소스 아이디 상수 정의
 */
public final class AnimResIds
{
	/**
	 * Values start at 0x7f050000 and rise by one per field in declaration order, which keeps every
	 * constant distinct. The names are listed alphabetically, so inserting a new entry mid-list
	 * would break the one-step order unless the later values are shifted.
	 */
	public static final int abc_fade_in = 0x7f050000;

	public static final int abc_fade_out = 0x7f050001;

	public static final int abc_slide_in_bottom = 0x7f050002;

	public static final int abc_slide_in_top = 0x7f050003;

	public static final int abc_slide_out_bottom = 0x7f050004;

	public static final int abc_slide_out_top = 0x7f050005;

	public static final int cycle_7 = 0x7f050006;

	public static final int fade = 0x7f050007;

	public static final int fade_in = 0x7f050008;

	public static final int fade_out = 0x7f050009;

	public static final int hold = 0x7f05000a;

	public static final int hyperspace_in = 0x7f05000b;

	public static final int hyperspace_out = 0x7f05000c;

	public static final int leftin = 0x7f05000d;

	public static final int leftout = 0x7f05000e;

	public static final int push_down_out = 0x7f05000f;

	public static final int push_left_in = 0x7f050010;

	public static final int push_left_out = 0x7f050011;

	public static final int push_up_in = 0x7f050012;

	public static final int push_up_out = 0x7f050013;

	public static final int shake = 0x7f050014;

	public static final int slide_activity_in_from_right = 0x7f050015;
	
	public static final int slide_activity_left_in = 0x7f050016;
	
	public static final int slide_activity_left_out = 0x7f050017;

	public static final int slide_activity_out_to_right = 0x7f050018;

	public static final int slide_activity_right_in = 0x7f050019;

	public static final int slide_activity_right_out = 0x7f05001a;

	public static final int slide_down_in = 0x7f05001b;

	public static final int slide_down_out = 0x7f05001c;

	public static final int slide_hold = 0x7f05001d;

	public static final int slide_in_from_right = 0x7f05001e;

	public static final int slide_left = 0x7f05001f;

	public static final int slide_left_in = 0x7f050020;

	public static final int slide_left_in_shorttime = 0x7f050021;

	public static final int slide_left_out = 0x7f050022;

	public static final int slide_left_out_shorttime = 0x7f050023;

	public static final int slide_out_to_right = 0x7f050024;

	public static final int slide_right = 0x7f050025;

	public static final int slide_right_in = 0x7f050026;

	public static final int slide_right_in_shorttime = 0x7f050027;

	public static final int slide_right_out = 0x7f050028;

	public static final int slide_right_out_shorttime = 0x7f050029;

	public static final int slide_tab_left_in = 0x7f05002a;

	public static final int slide_tab_left_out = 0x7f05002b;

	public static final int slide_tab_right_in = 0x7f05002c;

	public static final int slide_tab_right_out = 0x7f05002d;

	/**
	 * The blank lines between fields stop here, but the value sequence continues unbroken:
	 * 0x7f05002e, 0x7f05002f, 0x7f050030 and onward.
	 */
	public static final int slide_top_to_bottom = 0x7f05002e;
	public static final int slide_up_in = 0x7f05002f;
	public static final int slide_up_out = 0x7f050030;
	public static final int wave_scale = 0x7f050031;
	public static final int zoom_enter = 0x7f050032;
	/**
	 * This is the last and highest value, 0x7f050033, so the 52 fields cover exactly the 52
	 * consecutive values from 0x7f050000 through 0x7f050033.
	 */
	public static final int zoom_exit = 0x7f050033;

}
