package com.quavilia.android.calendar;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app-state values (password lock, ad options, install stamps) kept in the
 * given preference file. Values are stored as given, under the keys the callers name.
 */
public class AdPreferences {

    private final SharedPreferences prefs;

    public AdPreferences(Context context, SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public PreferencesEditorWrapper edit() {
        return new PreferencesEditorWrapper(prefs.edit());
    }

    public SharedPreferences.Editor newEditor() {
        return edit();
    }
}
