/*
 * Extends EventRecord with extra display fields and static helpers that pack date parts into a
 * decimal long as year*10000 + month*100 + day. copyDated and the copyInto overload carry the base
 * fields and the extra fields into a DatedEventRecord.
 */
package com.quavilia.android.plannerbasedef;

public class DatedEventRecord extends EventRecord {
	
	/**
	 * Leaves the day digits at zero. For example, toMonthKey(7, 4) = 70000 + 400 = 70400.
	 */
	static public long toMonthKey(int my, int mm) {
		return my * 10000L + mm * 100L;
	}

	/**
	 * Uses the same arithmetic as toMonthKey. getEndKey passes year and week, so the week goes in
	 * the hundreds place.
	 */
	static public long toWeekKey(int my, int mm) {
		return my * 10000L + mm * 100L;
	}

	static public int dayOf(long key) {
		return (int) key % 100;
	}

	/**
	 * For 70415: 70415 % 10000 = 415, and 415 / 100 = 4.
	 */
	static public int monthOf(long key) {
		return (int) (key % 10000) / 100;
	}

	static public int dayMonthOf(long key) {
		return monthOf(key);
	}

	/**
	 * Integer division removes the month and day digits: 70415 / 10000 = 7.
	 */
	static public int yearOf(long key) {
		return (int) (key / 10000);
	}
	
	public String extraText = null;
	public long extraLong = 0;
	public String extraString = "";
	public int viewType = 0;
	public int viewStyle = 0;
	public int extraInt1 = 0;
	public int extraInt2 = 0;
	public int extraInt3 = 0;
	public boolean extraFlag = false;

	
	
	/**
	 * EventListItem overrides this, so calling it on a list item still returns a list item.
	 */
	public DatedEventRecord copyDated() {
		DatedEventRecord result = new DatedEventRecord();
		super.copyInto(result);
		
		result.extraText = extraText;
		result.extraLong = extraLong;
		result.extraString = extraString;
		result.viewType = viewType;
		result.extraInt1 = extraInt1;
		result.viewStyle = viewStyle;
		result.extraInt2 = extraInt2;
		result.extraInt3 = extraInt3;
		result.extraFlag = extraFlag;
		
		return result;
	}
	
	/**
	 * This overloads, and does not override, EventRecord.copyInto(EventRecord). Java picks the
	 * overload at compile time from the argument's declared type, so a caller with a
	 * DatedEventRecord or subclass argument gets the extra fields copied.
	 */
	protected void copyInto(DatedEventRecord c) {
		super.copyInto(c);
		c.extraText = extraText;
		c.extraLong = extraLong;
		c.extraString = extraString;
		c.viewType = viewType;
		c.extraInt1 = extraInt1;
		c.viewStyle = viewStyle;
		c.extraInt2 = extraInt2;
		c.extraInt3 = extraInt3;
		c.extraFlag = extraFlag;
	}
	
	@Override
	public EventRecord copy() {
		return this.copyDated();
	}	
	
	@Override
	public Object clone() {
		return this.copyDated();
	}	
	
    /**
     * The start key is built from monthYear and monthValue, and the end key from year and week.
     */
    public long getStartKey() {
    	return DatedEventRecord.toMonthKey(monthYear, monthValue);
    }

    public long getEndKey() {
    	return DatedEventRecord.toWeekKey(year, week);
    }
    
}
