/*
 * View tag for a swatch: a text swatch sets only textColor with isText true, a background swatch
 * sets both colors with isText false, and onClick branches on that flag.
 */
package com.quavilia.android.caros2diarymain;

class ColorTag {
	final CalendarEditDialog dialog;
	public int textColor;
	public int backColor;
	public boolean isText;
	
	public ColorTag(CalendarEditDialog dialog, int textColor) {
		this.dialog = dialog;
		this.textColor = textColor;
		this.isText = true;
	}
	
	public ColorTag(CalendarEditDialog dialog, int textColor, int backColor) {
		this.dialog = dialog;
		this.textColor = textColor;
		this.backColor = backColor;
		this.isText = false;
	}
}
