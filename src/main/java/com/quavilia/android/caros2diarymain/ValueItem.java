/*
 * Integer value paired with a display label; toString returns the label so adapters show it, and
 * every item starts enabled.
 */
package com.quavilia.android.caros2diarymain;

public class ValueItem {
	public ValueItem(int value, String label){
		this.value = value;
		this.label = label;
		setEnabled(true);
	}
	@Override
	public String toString(){
		return label;
	}
	int value;
	String label;
	
	private boolean enabled;
	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}
	public boolean isEnabled(){
		return this.enabled;
	}
}
