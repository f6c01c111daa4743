package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.quavilia.android.caros2diarylib.ViewIds;

/**
 * ListView whose rows can be dragged by their visible move_image handle. A press on the handle
 * starts a drag (DragStartListener); releasing it reports the row under the finger (DropListener).
 */
public class DragSortListView extends ListView {

   private DragStartListener dragStartListener;
   private DropListener dropListener;
   private int dragFrom = INVALID_POSITION;

   public DragSortListView(Context context) {
      super(context);
   }

   public DragSortListView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public void setDragStartListener(DragStartListener listener) {
      dragStartListener = listener;
   }

   public void setDropListener(DropListener listener) {
      dropListener = listener;
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent ev) {
      if (ev.getAction() == MotionEvent.ACTION_DOWN && isOnHandle((int) ev.getX(), (int) ev.getY())) {
         dragFrom = pointToPosition((int) ev.getX(), (int) ev.getY());
         if (dragStartListener != null) {
            dragStartListener.onDragStart(dragFrom, dragFrom);
         }
         return true;
      }
      return super.onInterceptTouchEvent(ev);
   }

   @Override
   public boolean onTouchEvent(MotionEvent ev) {
      if (dragFrom == INVALID_POSITION) {
         return super.onTouchEvent(ev);
      }
      int action = ev.getAction();
      if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
         int to = pointToPosition((int) ev.getX(), (int) ev.getY());
         // Above the first or below the last row: clamp to the ends.
         if (to == INVALID_POSITION) {
            to = ev.getY() < 0 ? 0 : getCount() - 1;
         }
         // Rows of another kind (the memo list's add row) take no drop: step back to the last row
         // of the dragged row's kind.
         while (to > 0 && getAdapter().getItemViewType(to) != getAdapter().getItemViewType(dragFrom)) {
            to--;
         }
         int from = dragFrom;
         dragFrom = INVALID_POSITION;
         if (dropListener != null && action == MotionEvent.ACTION_UP) {
            dropListener.onDrop(from, to);
         }
      }
      return true;
   }

   private boolean isOnHandle(int x, int y) {
      int position = pointToPosition(x, y);
      if (position == INVALID_POSITION) {
         return false;
      }
      View row = getChildAt(position - getFirstVisiblePosition());
      View handle = row == null ? null : row.findViewById(ViewIds.move_image);
      if (handle == null || handle.getVisibility() != View.VISIBLE) {
         return false;
      }
      Rect hit = new Rect();
      handle.getHitRect(hit);
      // The handle's rect is relative to its parent; offset it by the row's position.
      View parent = (View) handle.getParent();
      while (parent != null && parent != row) {
         hit.offset(parent.getLeft(), parent.getTop());
         parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
      }
      hit.offset(row.getLeft(), row.getTop());
      return hit.contains(x, y);
   }
}
