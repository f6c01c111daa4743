/*
 * Callback the host activity implements so that a tap on the list's add row can start adding a
 * memorial day.
 */
package com.quavilia.android.caros2diarylib;

public interface MemorialDayAddListener
{
  public void onAddClick();
}
