/*
 * Empty public class that declares no fields or methods.
 */
package com.quavilia.android.caros2diarymain;

public class DiaryPlaceholder {
}
