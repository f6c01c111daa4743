/*
 * Models one list row on top of DatedEventRecord, adding timestamps, header and body text, range
 * keys, expansion state and a child list. copy(), copyDated() and clone() all go through copyItem
 * and copyFields, which copy the inherited fields first and then this class's own fields. toString
 * describes the row by viewType and dateKind for logging, and the static helpers convert between
 * booleans and text.
 */
package com.quavilia.android.plannerbasedef;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EventListItem extends DatedEventRecord {
	/** Most reminders one entry keeps. */
	public static final int MAX_REMINDERS = 5;

	public long startMillis = 0;
	public long endMillis = 0;
	public long createdMillis = 0;
	public long modifiedMillis = 0;
	
	public String headerText = "";
	public String bodyText = "";
	public int childCount = 0;
	
	public long startKey = 0;
	public long endKey = 0;
	
	public boolean expanded = false;
	/**
	 * A raw list. Copies get their own shallow clone, so adding or removing children in a copy
	 * leaves the source unchanged, but the element objects are shared.
	 */
	public ArrayList children = new ArrayList();
	
	public long childrenTimestamp = 0;
	public String tag = null;
	
	private void copyFields(EventListItem c) {
		// Because c is declared as an EventListItem, this call resolves to
		// DatedEventRecord.copyInto(DatedEventRecord), which copies the base and extra fields
		// before the fields below.
		super.copyInto(c);
		c.startMillis = startMillis;
		c.endMillis = endMillis;
		c.createdMillis = createdMillis;
		c.modifiedMillis = modifiedMillis;
		c.headerText = headerText;
		c.bodyText = bodyText;
		c.childCount = childCount;
		c.startKey = startKey;
		c.endKey = endKey;
		c.expanded = expanded;
		// A null source list becomes an empty list with a zero timestamp in the copy, so the
		// copy's children is not null.
		if (children != null) {
			c.children = (ArrayList)children.clone();
			c.childrenTimestamp = childrenTimestamp;
		} else {
			c.children = new ArrayList();
			c.childrenTimestamp = 0;
		}
	}
	
	public void copyInto(EventListItem c) {
		copyFields(c);
	}
	
	/**
	 * All three copy entry points return an EventListItem, so a caller holding a base-type
	 * reference still gets the full subclass state.
	 */
	@Override
	public EventRecord copy() {
		return this.copyItem();
	}
	
	@Override
	public DatedEventRecord copyDated() {
		return this.copyItem();
	}	

	@Override
	public Object clone() {
		return this.copyItem();
	}	

	public EventListItem copyItem() {
		EventListItem c = new EventListItem();
		copyFields(c);
		return c;
	}
	
	/**
	 * Returns the inherited type field as the group ID.
	 */
	public int getGroupId() {
		return type;
	}

	@Override
	public String toString() {
		String desc = ""; 
		// Handles viewType 0 to 7; only cases 0, 1, 4 and 5 add the date text. For any other value
		// desc stays as it was and the result is "))". The label "ViewType" is followed by
		// viewStyle.
		switch (viewType) {
		case 0 : // DEFAULT
			desc = desc.concat(" ((ViewType :" + viewStyle + ", Content Title:");
			desc = desc.concat(title + "  ");
			desc = desc.concat(describeDate());
			break;
		case 1 : // TITLE
			desc = desc.concat(" ((ViewType :" + viewStyle + ", Title ");
			desc = desc.concat(describeDate());
			break;
		case 2 : // EMPTY_TITLE
			desc = desc.concat(" ((ViewType :" + viewStyle + ", Title Empty ");
			break;
		case 3 : // EMPTY_CONTENT
			desc = desc.concat(" ((ViewType :" + viewStyle + ", Content Empty ");
			break;
		case 4 : // EMPTY_CONTENT_ADD_BUTTON
			desc = desc.concat(" ((ViewType :" + viewStyle + ", Content Empty Add ");
			desc = desc.concat(describeDate());
			break;
		case 5 : // FULL_CONTENT_ADD_BUTTON
			desc = desc.concat(" ((ViewType :" + viewStyle + ", Content Add ");
			desc = desc.concat(describeDate());
			break;
		case 6 : // READ_MORE_BEFORE
			desc = desc.concat(" ((ViewType :" + viewStyle + ", ReadMore Before ");
			break;
		case 7 : // READ_MORE_AFTER
			desc = desc.concat(" ((ViewType :" + viewStyle + ", ReadMore After ");			
			break;
		};
		
		return desc + "))";
	}	
	
	/**
	 * The Boolean is unboxed, so a null argument throws NullPointerException.
	 */
	public static String boolToString(Boolean value) {
		return value ? "true" : "false";
	}

	/**
	 * Exact, case-sensitive match: "true" gives true, while "True" or "yes" give false. A null
	 * argument throws.
	 */
	public static boolean stringToBool(String value) {
		return value.equals("true");
	}

	public static String boolToYesNo(Boolean value) {
		return value ? "Yes" : "No";
	}

	/**
	 * Case-insensitive: "TRUE", "yes" and "Yes" give true, while "1" gives false.
	 */
	public static boolean yesNoToBool(String value) {
		return value.equalsIgnoreCase("True") || value.equalsIgnoreCase("Yes");
	}
	
	private String describeDate() {
		String dateStr = "";
		
		// Handles dateKind 0, 1, 3, 4 and 8; any other value returns the initial empty text. For
		// the time, timeValue 930 gives 930 / 100 = 9 and 930 % 100 = 30, printed as "09-30".
		switch (dateKind) {
		case 0 : // TASK
			dateStr = String.format("Task --> ");
			break;
		case 1 : // DATE
			dateStr = String.format("Date -> Date:%04d-%02d-%02d ", dayYear, dayMonth, dayValue);
			// DateFormat.getDateTimeInstance() formats in the default locale and time zone, so
			// this text changes from device to device.
			dateStr += "(" + DateFormat.getDateTimeInstance().format(new Date(startTime)) + " - " + DateFormat.getDateTimeInstance().format(new Date(endTime)) + ")";
			break;
		case 3 : // DATETIME
			dateStr = String.format("DateTime -> Date:%04d-%02d-%02d Time:%02d-%02d", 
					dayYear, dayMonth, dayValue, timeValue / 100, timeValue % 100);
			dateStr += "(" + DateFormat.getDateTimeInstance().format(new Date(startTime)) + " - " + DateFormat.getDateTimeInstance().format(new Date(endTime)) + ")";
			break;
		case 4 : // MONTHLY
			dateStr = String.format("Monthly --> Year:%04d  Month:%02d", monthYear, monthValue);         
			break;
		case 8 : // WEEKLY
			dateStr = String.format("Weekly --> Year:%04d  Week:%02d", year, week);
			break;
		};
		
		return dateStr;
	}
    
    /**
     * Same parsing as CalendarConfig.parseCalIdNumber: "1005CA" gives 1005, and a non-numeric
     * prefix throws NumberFormatException.
     */
    public static int parseCalIdNumber(String calId) {
		int calIdNumber = Integer.parseInt(calId.substring(0, calId.length() - 2));
		return calIdNumber;
    }
    
    /**
     * Adds one marker: "[!]" for alarm without done, "[C]" for done without alarm, "[!/C]" for
     * both, and nothing when neither is set. For example, title "Call" with only the alarm set
     * gives "Call[!]".
     */
    public static String titleWithFlags(EventListItem eli) {
    	String str1 = eli.title;
    	
    	if (eli.alarmOn && ! eli.done) {
			str1 = str1.concat("[!]");
		} else if (! eli.alarmOn && eli.done) {
			str1 = str1.concat("[C]");
		} else if (eli.alarmOn && eli.done) {
			str1 = str1.concat("[!/C]");
		}

		return str1;
    }

}
