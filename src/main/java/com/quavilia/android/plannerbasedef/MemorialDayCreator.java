/*
 * The Parcelable.Creator behind MemorialDay.CREATOR: it rebuilds a record through
 * MemorialDay(Parcel) and makes typed MemorialDay arrays. The raw interface is why the overridden
 * methods return Object.
 */
package com.quavilia.android.plannerbasedef;

import android.os.Parcel;
import android.os.Parcelable;

final class MemorialDayCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel in) {
		return createFromParcelDay(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newDayArray(size);
	}

	public MemorialDay createFromParcelDay(Parcel in) {
		return new MemorialDay(in);
	}

	public MemorialDay[] newDayArray(int size) {
		return new MemorialDay[size];
	}
}
