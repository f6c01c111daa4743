/*
 * Holds one calendar's display and sync settings as public, mutable, serializable fields with
 * defaults, plus static helpers that classify a calendar ID string by its two-character suffix.
 * The numeric part before the suffix is parsed by parseCalIdNumber, and isCaCalIdInRange combines
 * the suffix test with a numeric range check. copy() builds a separate instance from the current
 * field values.
 */
package com.quavilia.android.plannerbasedef;

import java.io.Serializable;

public class CalendarConfig implements Serializable {
	public long comCalId;
	public String calId;
	public String nameOnly = "Example local";
	public String displayName = "Example local";
	public String account = "Example Calendar";
	public boolean syncEnabled = false;
	public String calAccountType;
	public int weekStartDay = 5;
	public int calendarType = CalendarConfig.TYPE_LOCAL;
	public int lightColor = 0xff3030f0;
	public int darkColor = 0xff2020f0;
	public int sortOrder = SORT_BY_NAME;
	public boolean showWeekNumbers = false;
	public boolean showLunar = false;
	public boolean showHolidays = false;
	public int textColor = 0xff000000;
	public int fontSize = 2;
	public int gridColor = 0xff000000;
	public int todayColor = 0xffd0d0d0;
	public boolean visible = true;

	/**
	 * Type and sort codes are public static and not final, so any code can reassign them;
	 * calendarType and sortOrder take their defaults from these values when each instance is
	 * created.
	 */
	public static int TYPE_LOCAL = 0;
	public static int TYPE_GOOGLE = 1;
	public static int TYPE_EXCHANGE = 2;
	public static int SORT_BY_NAME = 0;
	public static int SORT_BY_ID = 1;
	
	@Override
	public String toString() {
		// Prints only the five identifying fields, each preceded by a space, for logging; colors
		// and flags are left out.
		String result = " ComCalId:" + comCalId;
		result += " CalId:" + calId;
		result += " NameOnly:" + nameOnly;
		result += " DisplayName:" + displayName;
		result += " Account:" + account;
		return result;
	}
	
    /**
     * A case-sensitive suffix test: "12GG" matches and "12gg" does not. A null calId throws
     * NullPointerException.
     */
    public static boolean isGoogleCalId(String calId) {
    	return calId.endsWith("GG");
    }
	public boolean isCaCalendar() {
		return isCaCalId(this.calId);
	}
    public static boolean isCaCalId(String calId) {
    	return calId.endsWith("CA");
    }
	public boolean isMdCalendar() {
		return isMdCalIdOf(this.calId);
	}
    /**
     * Looks only at the argument and not at this instance's calId, so it gives the same result as
     * the static isMdCalId.
     */
    public boolean isMdCalIdOf(String calId) {
    	return calId.endsWith("MD");
    }	
	
    /**
     * Drops the last two characters and parses what remains, so "1005CA" gives 1005. A non-numeric
     * prefix throws NumberFormatException, and a string shorter than two characters throws
     * StringIndexOutOfBoundsException.
     */
    public static int parseCalIdNumber(String calId) {
		int calIdNumber = Integer.parseInt(calId.substring(0, calId.length() - 2));
		return calIdNumber;
    }
    
    /**
     * The range is inclusive: "1001CA" and "1999CA" pass, "2000CA" fails. A non-CA suffix such as
     * "1500GG" returns false without parsing, but a CA suffix with a non-numeric prefix throws
     * from parseCalIdNumber.
     */
    public static boolean isCaCalIdInRange(String calId) {
    	if (calId.endsWith("CA")) {
    		int calIdNumber = CalendarConfig.parseCalIdNumber(calId);
    		if (calIdNumber >= 1001 && calIdNumber <= 1999) {
    			return true;
    		}
    	}
    	return false;    	
    }
    
    public static boolean isMdCalId(String calId) {
    	return calId.endsWith("MD");
    }	
    
    /**
     * Starts from a new default instance and assigns the fields listed below; any field not
     * assigned here keeps its declared default in the copy. String fields are shared with the
     * source.
     */
    public CalendarConfig copy() {
    	CalendarConfig cc = new CalendarConfig();
    	cc.comCalId = this.comCalId;
    	cc.calId = this.calId;
    	cc.nameOnly = this.nameOnly;
    	cc.displayName = this.displayName;
    	cc.account = this.account;
    	cc.syncEnabled = this.syncEnabled;
    	cc.weekStartDay = this.weekStartDay;
    	cc.calendarType = this.calendarType;
    	cc.lightColor = this.lightColor;
    	cc.showWeekNumbers = this.showWeekNumbers;
    	cc.showLunar = this.showLunar;
    	cc.showHolidays = this.showHolidays;
    	cc.visible = this.visible;
    	return cc;
    }
}
