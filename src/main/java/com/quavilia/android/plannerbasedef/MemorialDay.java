package com.quavilia.android.plannerbasedef;

import android.os.Parcel;
import android.os.Parcelable;

public class MemorialDay implements Parcelable {

	/**
	 * Builds a fresh object through copy without calling super.clone, so the class needs no
	 * Cloneable.
	 */
	@Override 
	public Object clone() {
		return copy();
	}
	
    /**
     * Copies all seventeen fields one by one. title and memo end up sharing the same String
     * objects as the source.
     */
    public MemorialDay copy() {
    	MemorialDay result = new MemorialDay();
		result.id = id;
		result.allDay = allDay;
		result.startDate = startDate;
		result.endDate = endDate;
		result.title = title;
		result.memo = memo;
		result.alarmOn = alarmOn;
		result.repeatType = repeatType;
		result.dateKind = dateKind;
		result.year = year;
		result.month = month;
		result.day = day;
		result.hour = hour;
		result.minute = minute;
		result.lunar = lunar;
		result.createdAt = createdAt;
		result.modifiedAt = modifiedAt;
		return result;
    }
	
    @Override
	public int describeContents() {
		return 0;
	}

	public MemorialDay() {}
    
    public MemorialDay(Parcel in) {
        readFromParcel(in);
    }

    public static final String[] REPEAT_TYPES = {"Annivesary", "EveryMonth", "Once"}; // anniversary, day of month, once
    public static final String[] DATE_KINDS = {"DateType", "CountType"};
    
    @Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeInt(allDay ? 1 : 0);
		dest.writeLong(startDate);
		dest.writeLong(endDate);
		dest.writeString(title);
		dest.writeString(memo);
		dest.writeInt(alarmOn ? 1 : 0);
		dest.writeInt(repeatType);
		dest.writeInt(dateKind);
		dest.writeInt(year);
		dest.writeInt(month);
		dest.writeInt(day);
		dest.writeInt(hour);
		dest.writeInt(minute);
		// lunar sits between minute and the two timestamps here. readFromParcel must read it at
		// the same position.
		dest.writeInt(lunar ? 1 : 0);
		dest.writeLong(createdAt);
		dest.writeLong(modifiedAt);
	}

	/**
	 * Reads the seventeen fields in exactly the order writeToParcel writes them. Adding a field
	 * means adding it at the same spot in both methods and in copy.
	 */
	private void readFromParcel(Parcel in) {
        id = in.readLong();
        allDay = in.readInt() == 1;
        startDate = in.readLong();
        endDate = in.readLong();
        title = in.readString();
        memo = in.readString();
        alarmOn = in.readInt() == 1;
        repeatType = in.readInt();
        dateKind = in.readInt();
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
        lunar = in.readInt() == 1;
        createdAt = in.readLong();
        modifiedAt = in.readLong();
    }
    
	public static final Parcelable.Creator CREATOR = new MemorialDayCreator();

    public long id;
    public boolean allDay;
    public long startDate;
    public long endDate;
    public String title;
    public String memo;
	public boolean alarmOn;
	public int repeatType;
	public int dateKind;
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public boolean lunar;
    public long createdAt;
    public long modifiedAt;
}
