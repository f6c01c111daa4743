/*
 * Exposes a renderer's cells through TaskCellSource with the column shifted by one, skipping
 * column 0: getCell(2, 0) returns cells[2][1].
 */
package com.quavilia.android.caros2diarymain;

import com.quavilia.android.caros2diary.model.DayCell;

//adaptor for mixed TaskCellSource access to renderer cells
class MonthCellAccessor implements TaskCellSource {
    final MonthTasksView renderer;

    MonthCellAccessor(MonthTasksView renderer) {
        this.renderer = renderer;
    }

    @Override
    public DayCell getCell(int ii, int jj) {
        return renderer.cells[ii][jj + 1];
    }
}
