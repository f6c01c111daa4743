package com.quavilia.android.caros2diarymain;

/**
 * toString() returns the label for display; value is what SecondSpinnerListener stores as
 * textSizeRate.
 */
class LabeledFloatItem {
	
	final WidgetConfigMan owner;
	
	public LabeledFloatItem(WidgetConfigMan owner, String lb, float value){
		this.owner = owner;
		this.label = lb;
		this.value = value;
	}
	public String label;
	public float value;
	
	@Override
	public String toString(){
		return label;
	}
}
