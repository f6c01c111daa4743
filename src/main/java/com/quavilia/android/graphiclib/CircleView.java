/*
 * Draws one filled circle centred in the view's padded content area, sized to fit the smaller
 * padded side. onMeasure turns the parent's spec and circleRadius into the view's size. onDraw
 * derives the circle's radius and centre again from that measured size, so the drawn circle
 * follows the layout rather than the field. Setters store a value and call invalidate to schedule
 * a redraw.
 */
package com.quavilia.android.graphiclib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView  extends View{
	private int circleColor = 0xffa01010;
	/**
	 * Only onMeasure reads this field, because onDraw hides it behind a local radius of its own.
	 */
	private int circleRadius = 20;
    
    public CircleView(Context context) {
       super(context);
    }
    
    public CircleView(Context context,  AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Under AT_MOST both sides become twice circleRadius, 40 px by default, but no more than the
     * parent's limit. EXACTLY takes the
     * parent's size as given.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec,  int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
                case MeasureSpec.UNSPECIFIED :
                        height = heightMeasureSpec;
                        break;
                case MeasureSpec.AT_MOST :
                        height = Math.min(this.circleRadius*2, MeasureSpec.getSize(heightMeasureSpec));
                        break;
                case MeasureSpec.EXACTLY :
                        height = MeasureSpec.getSize(heightMeasureSpec);
                        break;
        }
        
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
                case MeasureSpec.UNSPECIFIED :
                        width = widthMeasureSpec;
                        break;
                case MeasureSpec.AT_MOST :
                        width = Math.min(this.circleRadius*2, MeasureSpec.getSize(widthMeasureSpec));
                        break;
                case MeasureSpec.EXACTLY :
                        width = MeasureSpec.getSize(widthMeasureSpec);
                        break;
        }
        
        this.setMeasuredDimension(width, height);
    }

    public void setCircleRadius(int radius) {
        this.circleRadius = radius;
        invalidate();
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
        invalidate();
    }
    
    public int getCircleColor(){
    	return this.circleColor;
    }
  
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    
        int paddingTop = this.getPaddingTop();
        int paddingBottom = this.getPaddingBottom();
        int paddingLeft = this.getPaddingLeft();
        int paddingRight = this.getPaddingRight();
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        int availableWidth = width - paddingLeft - paddingRight;
        int availableHeight = height - paddingTop - paddingBottom;
        // Integer halving truncates. A padded area of 41 by 50 gives radius 20, centred at (20,
        // 25) plus the left and top padding.
        int circleRadius = (int)Math.min(availableWidth, availableHeight)/2;
        int x = availableWidth/2 + paddingLeft;
        int y = availableHeight/2 + paddingTop;
                 
        // The paint is built on each draw from the current circleColor. For that reason
        // setCircleColor needs nothing beyond the invalidate it already makes.
        Paint cP = new Paint();
        cP.setAntiAlias(true);
    cP.setColor(circleColor);
        cP.setStyle(Paint.Style.FILL);
        
        canvas.drawCircle(x, y, circleRadius, cP);
    }
}
