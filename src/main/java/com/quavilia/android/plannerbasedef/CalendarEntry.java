/*
 * Plain mutable holder for one calendar's listing data: ID, account, names, color, and show, sync
 * and write flags, with a toString for logging.
 */
package com.quavilia.android.plannerbasedef;

public class CalendarEntry {
	public String calId;
	public String calAccount;
	public String calTypeName;
	public String nameOnly;
	public String displayName;
	public String colorHex;
	public int colorValue;
	public boolean selectedForShow;
	public boolean syncCalendar;
	public boolean writeable;
	public boolean reserved;
	
	public CalendarEntry() {
	}
	
	@Override
	public String toString() {
		// %8x prints colorValue as unsigned hex at least eight characters wide, so 0xff3030f0
		// prints as "ff3030f0". The booleans are turned into "true" or "false" before formatting.
		final String myString = String.format("calId:%s "
				+ " calAccount:%s "
				+ " CalendarNameOnly:%s "
				+ " CalendarDisplayName:%s "
				+ " strColor:%s "
				+ " intColor:%8x"
				+ " isSelectedForShow:%s "
				+ " isSyncCalendar:%s "
				+ " isWriteable:%s", 
				calId, calAccount, nameOnly, displayName, 
				colorHex, colorValue, 
				selectedForShow ? "true" : "false", 
				syncCalendar ? "true" : "false", 
				writeable ? "true" : "false");
		return myString;
	}
	
}
