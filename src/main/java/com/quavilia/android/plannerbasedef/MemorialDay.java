/*
 * Parcelable record of a recurring or one-time day, holding text, calendar flags, repeat and date
 * type codes, date parts, weekday and count, a linked task ID and a start time. writeToParcel and
 * readFromParcel must keep one field order. copy() and clone() return a field-by-field copy, and
 * CREATOR rebuilds instances through MemorialDayCreator.
 */
package com.quavilia.android.plannerbasedef;

import android.os.Parcel;
import android.os.Parcelable;

public class MemorialDay implements Parcelable {

	@Override 
	public Object clone() {
		return copy();
	}
	
    /**
     * Copies all seventeen fields one by one. title and content end up sharing the same String
     * objects as the source.
     */
    public MemorialDay copy() {
    	MemorialDay result = new MemorialDay();
		result.id = id;
		result.active = active;
		result.createdTime = createdTime;
		result.updatedTime = updatedTime;
		result.title = title;
		result.content = content;
		result.gregorian = gregorian;
		result.repeatType = repeatType;
		result.dateType = dateType;
		result.year = year;
		result.month = month;
		result.day = day;
		result.weekday = weekday;
		result.weekCount = weekCount;
		result.leapMonth = leapMonth;
		result.taskId = taskId;
		result.startMillis = startMillis;
		return result;
    }
	
    @Override
	public int describeContents() {
		return 0;
	}

	public MemorialDay() {}
    
    /**
     * Fills every field from the parcel in the order readFromParcel reads them. The parcel must
     * have been written by writeToParcel.
     */
    public MemorialDay(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The array references are final, but their elements can still be reassigned by any code.
     */
    public static final String[] REPEAT_TYPES = {"Annivesary", "EveryMonth", "Once"}; // anniversary, day of month, once
    public static final String[] DATE_KINDS = {"DateType", "CountType"};
    
    /**
     * Write order: long, int, two longs, two Strings, eight ints, then two longs. Any change here
     * must be made in readFromParcel too, or the later fields read the wrong values.
     */
    @Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeInt(active ? 1 : 0);
		dest.writeLong(createdTime);
		dest.writeLong(updatedTime);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeInt(gregorian ? 1 : 0);
		dest.writeInt(repeatType);
		dest.writeInt(dateType);
		dest.writeInt(year);
		dest.writeInt(month);
		dest.writeInt(day);
		dest.writeInt(weekday);
		dest.writeInt(weekCount);
		// leapMonth sits between weekCount and taskId here. readFromParcel must read it at the same
		// position.
		dest.writeInt(leapMonth ? 1 : 0);
		dest.writeLong(taskId);
		dest.writeLong(startMillis);
	}

	private void readFromParcel(Parcel in) {
        id = in.readLong();
        // The booleans are true only when the stored int is exactly 1.
        active = in.readInt() == 1;
        createdTime = in.readLong();
        updatedTime = in.readLong();
        title = in.readString();
        content = in.readString();
        gregorian = in.readInt() == 1;
        repeatType = in.readInt();
        dateType = in.readInt();
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        weekday = in.readInt();
        weekCount = in.readInt();
        leapMonth = in.readInt() == 1;
        taskId = in.readLong();
        startMillis = in.readLong();
    }
    
	public static final Parcelable.Creator CREATOR = new MemorialDayCreator();

    public long id;
    public boolean active;
    public long createdTime;
    public long updatedTime;
    public String title;
    public String content;
	public boolean gregorian;
	public int repeatType;
	public int dateType;
	public int year;
	public int month;
	public int day;
	public int weekday;
	public int weekCount;
	public boolean leapMonth;
    public long taskId;
    public long startMillis;
}
