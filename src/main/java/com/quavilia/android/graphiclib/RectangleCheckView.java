/*
 * Draws a rounded rectangle that fills the padded content area and, when the check state is set, a
 * stroked check mark centred on it. onMeasure combines the parent's spec with rectangleSize.
 * onDraw works only from the measured size and padding, so the field sets how much space the view
 * asks for while the rectangle fills what it gets. Setters store the value and call invalidate so
 * the change shows on the next draw.
 */
package com.quavilia.android.graphiclib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RectangleCheckView  extends View{
	private int rectangleColor = 0xffa01010;
	/**
	 * This is the side, in pixels, that the view asks for under AT_MOST, capped at the parent's
	 * limit. A size of 30 against a limit of 24 gives 24.
	 */
	private int rectangleSize = 30;
    private boolean checkState = false;
    private int checkColor = 0xfff7f7f7;
    
    public RectangleCheckView(Context context) {
       super(context);
    }
    
    public RectangleCheckView(Context context,  AttributeSet attrs) {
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
                case MeasureSpec.AT_MOST :
                        height = Math.min(this.rectangleSize, MeasureSpec.getSize(heightMeasureSpec));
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
                        width = Math.min(this.rectangleSize, MeasureSpec.getSize(widthMeasureSpec));
                        break;
                case MeasureSpec.EXACTLY :
                        width = MeasureSpec.getSize(widthMeasureSpec);
                        break;
        }
        
        this.setMeasuredDimension(width, height);
    }

    public void setRectangleSize(int size) {
        this.rectangleSize = size;
        invalidate();
    }

    public void setRectangleColor(int color) {
        this.rectangleColor = color;
        invalidate();
    }
    
    public void setCheckState(boolean check) {
        this.checkState = check;
        invalidate();
    }
    
    public void setCheckColor(int color) {
        this.checkColor = color;
        invalidate();
    }
    
    public int getRectangleColor() {
        return this.rectangleColor;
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
        // This local is half the shorter padded side and sizes only the check mark. The rectangle
        // itself spans the full padded area.
        int rectangleSize = (int)Math.min(availableWidth, availableHeight)/2;
        int x = availableWidth/2 + paddingLeft;
        int y = availableHeight/2 + paddingTop;
                 
        Paint cP = new Paint();
        cP.setAntiAlias(true);
        cP.setColor(rectangleColor);
        cP.setStyle(Paint.Style.FILL);
        
        // Left and top come from the padding, and right and bottom add the available size, so the
        // rectangle stops exactly at the right and bottom padding. The corners are rounded by 5 px
        // on both axes.
        RectF rect = new RectF(paddingLeft, paddingTop, availableWidth + paddingLeft, availableHeight + paddingTop);
        //绘制圆角矩形
        canvas.drawRoundRect(rect, 5, 5, cP);
        
        if (checkState) {
             Paint checkPaint = new Paint();
             checkPaint.setAntiAlias(true);
             checkPaint.setColor(checkColor);
             checkPaint.setStyle(Paint.Style.STROKE);
             checkPaint.setStrokeWidth(4);
             
             
             Path path = new Path();
             // For a 30 by 30 view with no padding, the local size is 15 and the centre is (15,
             // 15). The path runs (9, 13), (13, 18), (21, 9), because the int casts truncate the
             // half pixels.
             path.moveTo((int)(x - rectangleSize*0.4), (int)(y - rectangleSize*0.1));
             path.lineTo((int)(x - rectangleSize*0.1), (int)(y + rectangleSize*0.2));
             path.lineTo((int)(x + rectangleSize*0.4), (int)(y - rectangleSize*0.4));

             canvas.drawPath(path, checkPaint);
        }
    }
}
