/*
 * Base record with public mutable fields for identity, text, times, flags, colors and several
 * groups of date parts (month-year, year-week, day, and time). copy() and clone() create a new
 * record and fill it through copyInto, which subclasses extend with their own fields. There is
 * also a null-aware title comparison and two checks that read memo as a calendar ID with a suffix.
 */
package com.quavilia.android.plannerbasedef;

public class EventRecord {
	public int type = 0;
	public long id = 0;
    public String title = "";
    public String memo = "";
    public int dateKind = 0;
    public long startTime = 0;
    public long endTime = 0;
    public String location = "";
    public boolean alarmOn = false;
    public boolean done = false;
    public boolean important = false;
    public int textColor = 0xff000000;
    public int priority = 0;
    public int backColor = 0xff000000;
    public int lineColor = 0xffd0d0d0;
    public int highlightColor = 0xff000000;
    public int repeatCount = 0;
    public int subTextColor = 0xff000000;
    public int subLineColor = 0xffd0d0d0;
    public boolean hidden = false;

	public int monthYear = 0;
	public int monthValue = 0;
    public int year = 0;
    public int week = 0;
    public int dayYear = 0;
    public int dayMonth = 0;
    public int dayValue = 0;
    public int timeValue = 0;
	
    public boolean flagged;
	public int position;
	
	/** Orders two titles; a null title sorts first. */
	public static int compareTitles(String a, String b) {
		if (a == null) return b == null ? 0 : -1;
		if (b == null) return 1;
		return a.compareTo(b);
	}

	public static int VIEW_DEFAULT = 0;
	public static String TASK_PREFIX = "Task";
	public static String CAL_PREFIX = "Cal";
	/**
	 * Both keys are built once when the class loads. The prefixes are not final, so reassigning a
	 * prefix later does not change these keys.
	 */
	public static String TASK_KEY = TASK_PREFIX + "C010";
	public static String CAL_KEY = CAL_PREFIX + "C010";
	
	public static int DEFAULT_LINES = 5;
	
	/**
	 * Delegates to copy(), so a subclass that overrides copy() also gets a matching clone()
	 * without going through Object.clone.
	 */
	@Override
	public Object clone() {
		return copy();
	}
	
    public EventRecord copy() {
    	EventRecord result = new EventRecord();
    	copyInto(result);
    	return result;
    }
    
	/**
	 * Copies field by field; the String fields are shared with the source.
	 */
	protected void copyInto(EventRecord c) {
		c.type = type;
		c.id = id;
		c.title = title;
		c.memo = memo;
		c.dateKind = dateKind;
		c.startTime = startTime;
		c.endTime = endTime;
		c.location = location;
		c.alarmOn = alarmOn;
		c.done = done;
		c.important = important;
		c.textColor = textColor;
		c.priority = priority;
		c.backColor = backColor;
		c.lineColor = lineColor;
		c.highlightColor = highlightColor;
		c.repeatCount = repeatCount;
		c.subTextColor = subTextColor;
		c.subLineColor = subLineColor;
		c.hidden = hidden;
		
		c.monthYear = monthYear;
		c.monthValue = monthValue;
		c.year = year;
		c.week = week;
		c.dayYear = dayYear;
		c.dayMonth = dayMonth;
		c.dayValue = dayValue;
		c.timeValue = timeValue;
		
	}
	
	
    public String getTitle() {
    	return title;
    }

    /**
     * Treats memo as a calendar ID. It passes when the suffix is "CA" and the number before it is
     * in 1001..1999, so "1500CA" passes. A CA suffix on a non-numeric prefix throws
     * NumberFormatException, and a null memo throws NullPointerException.
     */
    public boolean isCaCalendar() {
		if (this.memo.endsWith("CA")) {
    		int calIdNumber = CalendarConfig.parseCalIdNumber(this.memo);
    		if (calIdNumber >= 1001 && calIdNumber <= 1999) {
    			return true;
    		}
    	}
    	return false;
    }
    
	/**
	 * Tests only the suffix, with no range check, unlike isCaCalendar.
	 */
	public boolean isMdCalendar() {
		return this.memo.endsWith("MD");
    }

}
