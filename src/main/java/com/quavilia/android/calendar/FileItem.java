/*
 * Pairs a display name with a File, and toString returns only the name.
 */
package com.quavilia.android.calendar;

import java.io.File;

public class FileItem {
    public String name;
    public File file;

    @Override
    public String toString() {
        return name;
    }
}
