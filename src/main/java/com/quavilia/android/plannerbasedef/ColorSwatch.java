/*
 * Mutable holder for one swatch's base color, kind code, shade and accent, filled in by
 * ColorPalette's factories.
 */
package com.quavilia.android.plannerbasedef;

public class ColorSwatch {
	public int color;
	public int kind;
	public int shade;
	public int accent;		
}
