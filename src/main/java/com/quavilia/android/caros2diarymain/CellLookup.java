/*
 * Maps a grid row and column to a DayCell in the owning WeekGridView's cells array, using
 * WeekGridView.cellIndex for the index.
 */
package com.quavilia.android.caros2diarymain;

import com.quavilia.android.caros2diary.model.DayCell;
import com.quavilia.android.calendar.AppUtils;

/**
 * Implementation of {@link TaskCellSource} based on a cell array
 */
class CellLookup implements TaskCellSource {
	final WeekGridView owner;

	CellLookup(WeekGridView owner0) {
		owner = owner0;
	}

	@Override
	public DayCell getCell(int row, int col) {
		DayCell result = null;

		// An index outside the array, including a negative one, is logged with the row and column,
		// and the method returns null, so callers must handle a null cell.
		try {
			int idx = WeekGridView.cellIndex(owner, row, col);
			result = (owner.cells[idx]);
		} catch (ArrayIndexOutOfBoundsException e) {
			String debug = String.format("row:%d  col:%d", row, col);
			AppUtils.logError(null, e, debug);
		}
		return result;
	}
}
