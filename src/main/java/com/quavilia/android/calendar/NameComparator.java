/*
 * Orders FileItem entries by their name field with case-sensitive String.compareTo, so uppercase
 * letters sort before lowercase ones.
 */
package com.quavilia.android.calendar;

import java.util.Comparator;

final class NameComparator implements Comparator {

    @Override
    public int compare(Object first, Object second) {
        return this.compareByName((FileItem) first, (FileItem) second);
    }

    public int compareByName(FileItem first, FileItem second) {
        return first.name.compareTo(second.name);
    }
}
