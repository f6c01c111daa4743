/*
 * Pairs a backup file with the fragment that lists it; toString returns only the file's name,
 * without its directory.
 */
package com.quavilia.android.caros2diarymain;

import java.io.File;

public class BackupFileItem {
    final BackupFilesFragment owner;
    public File file;

    public BackupFileItem(BackupFilesFragment parent, File file) {
        this.owner = parent;
        this.file = file;
    }

    @Override
    public String toString() {
        return this.file.getName();
    }
}
