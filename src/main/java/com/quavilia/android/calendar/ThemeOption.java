/*
 * Pairs a built-in theme's XML resource id with its display label.
 */
package com.quavilia.android.calendar;

public class ThemeOption {
    public int resId;
    public String label;

    public ThemeOption(int id, String name) {
        this.resId = id;
        this.label = name;
    }
}
