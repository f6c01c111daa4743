/*
 * Callback that receives an integer mode together with a ContentValues set.
 */
package com.quavilia.android.caros2diarymain;

import android.content.ContentValues;

public interface ValuesCallback {
    public void insertValues(int mode, ContentValues values);
}
