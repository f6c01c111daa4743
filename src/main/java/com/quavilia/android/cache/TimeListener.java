/*
 * Callback interface with one method that receives a time in milliseconds.
 */
package com.quavilia.android.cache;

public interface TimeListener

{

	public void onTimeReached(long timeInMillis);
}
