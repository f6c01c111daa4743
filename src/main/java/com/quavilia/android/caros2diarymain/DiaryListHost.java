/*
 * Marker type that DiaryListFragment.onAttach requires its activity to implement.
 */
package com.quavilia.android.caros2diarymain;

public interface DiaryListHost
{
}
