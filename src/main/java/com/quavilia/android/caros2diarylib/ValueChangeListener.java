/*
 * Callback contract that receives an integer's previous and new value together.
 */
package com.quavilia.android.caros2diarylib;

public interface ValueChangeListener {
    void onValueChanged(int oldValue, int newValue);
}
