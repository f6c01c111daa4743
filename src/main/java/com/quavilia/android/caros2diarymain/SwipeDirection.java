package com.quavilia.android.caros2diarymain;

//Enum for swipe direction
public enum SwipeDirection {
    //Left to Right swipe
    Left,
    //Right to Left swipe
    Right
}
