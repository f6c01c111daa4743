/*
 * Passes every SharedPreferences.Editor call unchanged to the editor it wraps, so changes collect
 * there and reach the preference file only through commit or apply on that editor. The put, remove
 * and clear methods return the wrapper, not the wrapped editor, so a chain of calls stays on the
 * wrapper.
 */
package com.quavilia.android.calendar;

import android.content.SharedPreferences;

import java.util.Set;

/**
 * The editor that AdPreferences.edit() hands out; every change goes to the wrapped editor.
 */
public class PreferencesEditorWrapper implements SharedPreferences.Editor {

    private final SharedPreferences.Editor editor;

    /**
     * Package-private, so instances are made only inside this package, as AdPreferences.edit does.
     */
    PreferencesEditorWrapper(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public PreferencesEditorWrapper putString(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    @Override
    public PreferencesEditorWrapper putStringSet(String key, Set<String> values) {
        editor.putStringSet(key, values);
        return this;
    }

    @Override
    public PreferencesEditorWrapper putInt(String key, int value) {
        editor.putInt(key, value);
        return this;
    }

    @Override
    public PreferencesEditorWrapper putLong(String key, long value) {
        editor.putLong(key, value);
        return this;
    }

    @Override
    public PreferencesEditorWrapper putFloat(String key, float value) {
        editor.putFloat(key, value);
        return this;
    }

    @Override
    public PreferencesEditorWrapper putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    @Override
    public PreferencesEditorWrapper remove(String key) {
        editor.remove(key);
        return this;
    }

    @Override
    public PreferencesEditorWrapper clear() {
        editor.clear();
        return this;
    }

    @Override
    public boolean commit() {
        // Gives back the wrapped editor's result, true when the changes were written.
        return editor.commit();
    }

    @Override
    public void apply() {
        editor.apply();
    }
}
