/*
 * Extends ListView to recognise a horizontal flick between finger down and finger up and report
 * its direction to an ItemSelectListener. onInterceptTouchEvent and onTouchEvent share startX,
 * startY and swiping, so the gesture is tracked whether the touch lands on a child row or on the
 * list itself. When handleSwipe accepts a gesture, the up event is consumed. Otherwise events pass
 * on to normal ListView handling such as scrolling and item clicks.
 */
package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

public class SwipeListView extends ListView {
	private ItemSelectListener swipeListener; 
	float startX=0;
	float startY=0;
	/**
	 * True from ACTION_DOWN until the matching up or cancel, so a swipe is checked at most once
	 * per gesture.
	 */
	boolean swiping = false;

	public SwipeListView(Context context) {
		super(context);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSwipeListener(ItemSelectListener listener) {
		this.swipeListener=listener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	
			float X=event.getX();
			float Y=event.getY();
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_CANCEL :
				this.swiping = false;
				break;
				
			case MotionEvent.ACTION_DOWN:	
				Log.d("haha", "Action_Down");
				this.startX=X;
				this.startY=Y;
				this.swiping=true;				
				break;

			case MotionEvent.ACTION_UP:
				if (this.swiping) {
					swiping = false;
					if (this.handleSwipe(X, Y)) return true;
				}
				break;
				
			default: break;
			}
			
		 
		return super.onTouchEvent(event);
}

	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		
		float X=event.getX();
		float Y=event.getY();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL :
			swiping = false;
			break;
			
		case MotionEvent.ACTION_DOWN:	
			this.startX=X;
			this.startY=Y;
			swiping=true;				
			break;

		case MotionEvent.ACTION_UP:
			if (swiping) {
				swiping = false;
				if (this.handleSwipe(X, Y)) return true;
			}
			break;
			
		default:
			break;
		}
					
		return super.onInterceptTouchEvent(event);
	}

	
	/**
	 * Example: a move of dx 120 and dy 30 has length about 123.7. It counts as a swipe if that
	 * reaches MainSettings.minSwipeDistance and dy does not exceed dx. A leftward move (negative X
	 * change) reports SwipeDirection.Right, a rightward one SwipeDirection.Left. The result is
	 * true even when no listener is set.
	 */
	public boolean handleSwipe(float X, float Y) {
		boolean result=false;
		float deltaX = Math.abs(X-this.startX);
		float deltaY = Math.abs(Y-this.startY);
		
		// a swipe needs enough travel and a mainly horizontal direction
		if ((Math.sqrt(Math.pow(deltaX, 2d) + Math.pow(deltaY, 2d))< MainSettings.minSwipeDistance) || (deltaY > deltaX)) result=false;
		else {
			result=true;
			SwipeDirection dir;
			if (X - startX < 0) {
				dir=SwipeDirection.Right;
				if (swipeListener != null) swipeListener.onSelect(dir);				
			}
			else {
				dir=SwipeDirection.Left;	
				if (swipeListener != null) swipeListener.onSelect(dir);				
			}
		}
		return result;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {	
		return super.dispatchTouchEvent(ev);
	}
}
