/*
 * Parcelable memo holding an ID, color index, done flag, timestamps, title, content and alarm
 * flag. writeToParcel and readFromParcel must list the same fields in the same order and with the
 * same types. Booleans travel as ints, 1 for true and 0 for false. CREATOR rebuilds an instance
 * through the MemoInfo(Parcel) constructor.
 */
package com.quavilia.android.plannerbasedef;

import android.os.Parcel;
import android.os.Parcelable;

public class MemoInfo implements Parcelable {

    @Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	public MemoInfo() {}
    
    public MemoInfo(Parcel in) {
        readFromParcel(in);
    }

    @Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeInt(colorIndex);
		dest.writeInt(done ? 1 : 0);
		dest.writeLong(createdAt);
		dest.writeLong(modifiedAt);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeInt(alarmOn ? 1 : 0);
	}

	private void readFromParcel(Parcel in) {
        id = in.readLong();
        colorIndex = in.readInt();
        // Only an exact 1 reads back as true; any other int reads as false.
        done = in.readInt() == 1;
        createdAt = in.readLong();
        modifiedAt = in.readLong();
        title = in.readString();
        content = in.readString();
        alarmOn = in.readInt() == 1;
    }
    
	public static final Parcelable.Creator CREATOR = new MemoInfoCreator();

    public long id;
    public int colorIndex;
    public boolean done;
    public long createdAt;
    public long modifiedAt;
    public String title;
    public String content;
	public boolean alarmOn;
}
