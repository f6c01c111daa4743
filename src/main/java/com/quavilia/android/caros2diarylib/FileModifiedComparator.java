/*
 * Orders File objects by lastModified, ascending, with equal times returning 0. A file that does
 * not exist reports 0, so it sorts first; a non-File argument throws ClassCastException.
 */
package com.quavilia.android.caros2diarylib;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator implements Comparator {
	// orders files by modification time, oldest first
	
	public int compare(Object  lhs, Object  rhs) {
		File  left = (File) lhs;
		File  right = (File) rhs;
		
		if (left.lastModified() > right.lastModified())
			return 1;
		else if (left.lastModified() == right.lastModified())
			return 0;
		return -1;
	}
};
