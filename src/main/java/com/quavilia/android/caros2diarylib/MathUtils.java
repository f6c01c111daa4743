/*
 * Returns the larger of two ints or floats; on a tie it returns a.
 */
package com.quavilia.android.caros2diarylib;

public class MathUtils {
	// max function
	public static int max(int a, int b){
		return (a >= b)? a : b;
	}
	
	/**
	 * a >= b is false if either value is NaN, so max(NaN, 1f) gives 1f but max(1f, NaN) gives NaN.
	 */
	public static float max(float a, float b){
		return (a >= b)? a : b;
	}
}
