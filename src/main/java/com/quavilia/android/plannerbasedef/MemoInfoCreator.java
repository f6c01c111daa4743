/*
 * The Parcelable.Creator behind MemoInfo.CREATOR: it rebuilds a memo through MemoInfo(Parcel) and
 * makes typed MemoInfo arrays. The raw interface is why the overridden methods return Object.
 */
package com.quavilia.android.plannerbasedef;

import android.os.Parcel;
import android.os.Parcelable;

final class MemoInfoCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel in) {
		return createFromParcelMemo(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newMemoArray(size);
	}

	public MemoInfo createFromParcelMemo(Parcel in) {
		return new MemoInfo(in);
	}

	public MemoInfo[] newMemoArray(int size) {
		return new MemoInfo[size];
	}
}
