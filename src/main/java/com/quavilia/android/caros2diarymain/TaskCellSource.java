package com.quavilia.android.caros2diarymain;

import com.quavilia.android.caros2diary.model.DayCell;

//common acess to day cells
interface TaskCellSource {
    /**
     * Index meaning is up to each implementation; MonthCellAccessor shifts jj by one.
     */
    DayCell getCell(int ii, int jj);
}
