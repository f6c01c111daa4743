/*
 * Draws a star shape in starColor, scaled to fill the view's padded content area. onMeasure turns
 * the parent's spec and defaultSize into the view's size. Each onDraw then rebuilds the star
 * drawable for the current padded area, sets its bounds and draws it. Because the drawable is
 * rebuilt on every draw, each draw uses the colour and size current at that moment.
 */
package com.quavilia.android.graphiclib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;

public class StarView  extends View{
	/**
	 * This stays null until the first onDraw, which assigns it through buildShape before using it.
	 */
	private ShapeDrawable starDrawable = null;
	private int starColor = 0xffff0000;
	private int defaultSize = 20;
    
    public StarView(Context context) {
       super(context);
    }
    
    public StarView(Context context,  AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec,  int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
                case MeasureSpec.UNSPECIFIED :
                        height = heightMeasureSpec;
                        break;
                // Under AT_MOST each side becomes defaultSize, which is 20 px, but no more than the
                // parent's limit.
                case MeasureSpec.AT_MOST :
                        height = Math.min(this.defaultSize, MeasureSpec.getSize(heightMeasureSpec));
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
                        width = Math.min(this.defaultSize, MeasureSpec.getSize(widthMeasureSpec));
                        break;
                case MeasureSpec.EXACTLY :
                        width = MeasureSpec.getSize(widthMeasureSpec);
                        break;
        }
        
        this.setMeasuredDimension(width, height);
    }

    /**
     * Stores the colour for the next draw, when buildShape reads it. No redraw is scheduled here.
     */
    public void setStarColor(int color) {
        this.starColor = color;
    }
    
    public int getStarColor(){
    	return this.starColor;
    }
  
    /**
     * The path points sit in a 100 by 100 space, which PathShape scales to the bounds set in
     * onDraw. Width and height only set the intrinsic size, and drawing after setBounds does not
     * rely on that size.
     */
    private void buildShape(int width, int height) {
        Path path = new Path();

        path.moveTo(50, 0);
        path.lineTo(20, 100);
        path.lineTo(100, 40);
        path.lineTo(0, 40);
        path.lineTo(80, 100);
        path.lineTo(50, 0);
        starDrawable = new ShapeDrawable(new PathShape(path,  100, 100));

        starDrawable.setIntrinsicHeight(height);
        starDrawable.setIntrinsicWidth(width);
        starDrawable.getPaint().setColor(starColor);
        starDrawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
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
        
        // The bounds start at the top-left padding and span the available size, so the star
        // stretches to fill that area. A 40 by 20 padded area gives a star twice as wide as it is
        // tall.
        buildShape(availableWidth, availableHeight);
        starDrawable.setBounds(paddingLeft, paddingTop, availableWidth + paddingLeft, availableHeight + paddingTop);
        starDrawable.draw(canvas);
    }
}
