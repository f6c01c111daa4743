/*
 * Callback for a pair selection, passing the new and previous pair numbers.
 */
package com.quavilia.android.caros2diarymain;

public interface OnPairSelectedListener
{
	public void onPairSelected( int newPairNumber, int prevPairNumber );
}
