package com.quavilia.android.caros2diarymain;

/**
 * Told by DragSortListView when the user starts dragging a row by its handle.
 */
interface DragStartListener {
   void onDragStart(int from, int to);
}
