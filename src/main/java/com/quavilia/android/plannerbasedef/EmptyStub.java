/*
 * Empty class with only a no-argument constructor and no state.
 */
package com.quavilia.android.plannerbasedef;

public class EmptyStub {

	public EmptyStub() {
	}

}
