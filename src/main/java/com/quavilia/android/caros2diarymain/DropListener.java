package com.quavilia.android.caros2diarymain;

/**
 * Told by DragSortListView where a dragged row was dropped: from and to are list positions.
 */
interface DropListener {
   void onDrop(int from, int to);
}
