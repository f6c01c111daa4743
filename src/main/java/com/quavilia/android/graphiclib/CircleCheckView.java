/*
 * Draws a filled circle that fills the padded content area and, when the check state is set, a
 * three-point check mark stroked over its centre. onMeasure sizes the view from the parent's spec
 * and circleRadius. onDraw then works only from the measured size and padding, so the drawn circle
 * follows the view's size rather than the radius field. Each setter stores its value and calls
 * invalidate, so the next draw picks the change up.
 */
package com.quavilia.android.graphiclib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class CircleCheckView  extends View{
	private int circleColor = 0xffa01010;
    /**
     * Only onMeasure reads this field. Under AT_MOST it asks for a side of twice the radius, which
     * is 40 px at the default of 20.
     */
    private int circleRadius = 20;
    private boolean checkState = false;
    private int checkColor = 0xfff7f7f7;
    
    public CircleCheckView(Context context) {
       super(context);
    }
    
    public CircleCheckView(Context context,  AttributeSet attrs) {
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
                        height = this.circleRadius*2;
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
                        width = this.circleRadius*2;
                        break;
                case MeasureSpec.EXACTLY :
                        width = MeasureSpec.getSize(widthMeasureSpec);
                        break;
        }
        
        this.setMeasuredDimension(width, height);
    }

    /**
     * This changes only the size the view asks for. The drawn radius is worked out again in onDraw
     * from the measured size.
     */
    public void setCircleRadius(int radius) {
        this.circleRadius = radius;
        invalidate();
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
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
    
    public int getCircleColor() {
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
        // The radius is half the shorter padded side, so the circle touches the nearer pair of
        // edges. A 60 by 40 view with no padding gives radius 20, centred at (30, 20).
        int circleRadius = (int)Math.min(availableWidth, availableHeight)/2;
        int x = availableWidth/2 + paddingLeft;
        int y = availableHeight/2 + paddingTop;

        Paint cP = new Paint();
        cP.setAntiAlias(true);
    cP.setColor(circleColor);
        cP.setStyle(Paint.Style.FILL);

        canvas.drawCircle(x, y, circleRadius, cP);
    
        if (checkState) {
             Paint checkPaint = new Paint();
             checkPaint.setAntiAlias(true);
             checkPaint.setColor(checkColor);
             checkPaint.setStyle(Paint.Style.STROKE);
             checkPaint.setStrokeWidth(4);
             

             Path path = new Path();
             // The three points of the check are fractions of the drawn radius around the centre,
             // so the mark scales with the circle. For radius 20 at (30, 20) the path runs (22,
             // 18), (28, 24), (38, 12).
             path.moveTo((int)(x - circleRadius*0.4), (int)(y - circleRadius*0.1));
             path.lineTo((int)(x - circleRadius*0.1), (int)(y + circleRadius*0.2));
             path.lineTo((int)(x + circleRadius*0.4), (int)(y - circleRadius*0.4));

             canvas.drawPath(path, checkPaint);
        }
    }
}
