/*
 * Callback that receives a SwipeDirection when an item is selected.
 */
package com.quavilia.android.caros2diarymain;

public interface ItemSelectListener {

    void onSelect(SwipeDirection direction);

}
