/*
 * Holds int constants for the caros names, with values in the alphabetical order of the names.
 */
package com.quavilia.android.calendar;

/**
 * The constants are inlined into calling classes at compile time, so a changed value needs those
 * classes rebuilt.
 */
public final class DrawableIds {

    // Drawable.

    public static final int caros_whiteggsmall = 0x7f070020;
    public static final int caros_whitewidgetggsmall = 0x7f070022;
    public static final int caros_darkwhiteggsmall = 0x7f070012;
    public static final int caros_blackggsmall = 0x7f07000e;
    public static final int caros_lightpinkggsmall = 0x7f070018;
    public static final int caros_brownggsmall = 0x7f070010;
    public static final int caros_greentoneggsmall = 0x7f070015;
    public static final int caros_pastelggsmall = 0x7f07001a;
    public static final int caros_tonedownggsmall = 0x7f07001e;
    public static final int caros_pinkggsmall = 0x7f07001c;
    /**
     * Every colour except lightblue has a plain gg and a ggsmall field, and the small one always
     * takes the next value: lightpinkgg is 0x7f070017 and lightpinkggsmall is 0x7f070018.
     */
    public static final int caros_lightbluegg = 0x7f070016;
    public static final int caros_browngg = 0x7f07000f;
    public static final int caros_lightpinkgg = 0x7f070017;
    public static final int caros_pastelgg = 0x7f070019;
    public static final int caros_whitewidgetgg = 0x7f070021;
    public static final int caros_darkwhitegg = 0x7f070011;
    public static final int caros_blackgg = 0x7f07000d;

    public static final int caros_greentonegg  = 0x7f070013;
    /**
     * The backup field sorts between greentonegg and greentoneggsmall, so the three take
     * 0x7f070013, 0x7f070014 and 0x7f070015.
     */
    public static final int caros_greentonegg_backup  = 0x7f070014;
    public static final int caros_tonedowngg = 0x7f07001d;
    public static final int caros_pinkgg  = 0x7f07001b;
    public static final int caros_whitegg = 0x7f07001f;

}
