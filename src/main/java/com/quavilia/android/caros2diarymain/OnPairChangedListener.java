/*
 * Callback given a new pair number along with the previous one.
 */
package com.quavilia.android.caros2diarymain;

public interface OnPairChangedListener
{
	public void onPairChanged( int newPairNumber, int prevPairNumber );
}
