/*
 * Draws a swatch in up to three layers, each turned on by its own state setter: a rounded
 * rectangle filling the padded area, a line of text centred in it, and a check mark against its
 * right edge. Every setter stores its value and calls invalidate. Those that change the measured
 * size (text on or off, text size, check size) also call requestLayout. onMeasure asks for a
 * square content box big enough for the check mark or the text.
 */
package com.quavilia.android.graphiclib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Color swatch of the color dialogs: an optional filled rounded rectangle over the padded area, an
 * optional sample text centred in it and a check mark when checked.
 */
public class ColorSwatchView extends View {
	private boolean rectangleState = false;
	private int rectangleColor = 0xffffffff;
	private boolean textState = false;
	private String text = "";
	private int textColor = 0xff000000;
	private int textSize = 24;
	private boolean checkState = false;
	private int checkColor = 0xff000000;
	private int checkSize = 30;

	public ColorSwatchView(Context context) {
		super(context);
	}

	public ColorSwatchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRectangleState(boolean state) {
		this.rectangleState = state;
		invalidate();
	}

	public void setRectangleColor(int color) {
		this.rectangleColor = color;
		invalidate();
	}

	public void setTextState(boolean state) {
		this.textState = state;
		requestLayout();
		invalidate();
	}

	public void setText(String text) {
		// Null becomes the empty string so that onDraw can call length() on it without a check.
		this.text = text == null ? "" : text;
		invalidate();
	}

	public void setTextColor(int color) {
		this.textColor = color;
		invalidate();
	}

	/** Size in pixels. */
	public void setTextSize(int size) {
		this.textSize = size;
		requestLayout();
		invalidate();
	}

	public void setCheckColor(int color) {
		this.checkColor = color;
		invalidate();
	}

	/** Size in pixels of the check mark and the least content height. */
	public void setCheckSize(int size) {
		this.checkSize = size;
		requestLayout();
		invalidate();
	}

	public void setCheckState(boolean check) {
		this.checkState = check;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The content box is square, sized for the larger of the check mark and, while text is
		// shown, one and a half text sizes; with the defaults that is max(30, 24 * 3 / 2) = 36 px,
		// so the text wins; resolveSize then fits padding plus content into the parent's spec.
		int content = Math.max(checkSize, textState ? textSize * 3 / 2 : 0);
		int width = resolveSize(content + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(content + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int availableWidth = getWidth() - left - getPaddingRight();
		int availableHeight = getHeight() - top - getPaddingBottom();
		float cx = left + availableWidth / 2f;
		float cy = top + availableHeight / 2f;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		if (rectangleState) {
			paint.setColor(rectangleColor);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(new RectF(left, top, left + availableWidth, top + availableHeight), 5, 5, paint);
		}
		if (textState && text.length() > 0) {
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// The baseline moves so the glyph box is centred on cy: ascent is negative, so with
			// ascent -22 and descent 6 the baseline is cy + 8 and the text spans cy - 14 to cy +
			// 14.
			canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, paint);
		}
		if (checkState) {
			float half = checkSize / 2f;
			// The check mark's square is centred vertically, and its right side sits on the inner
			// edge of the right padding; it is drawn last, so it stays above the rectangle and the
			// text.
			float x = left + availableWidth - half;
			float y = cy;
			Paint checkPaint = new Paint();
			checkPaint.setAntiAlias(true);
			checkPaint.setColor(checkColor);
			checkPaint.setStyle(Paint.Style.STROKE);
			checkPaint.setStrokeWidth(4);
			Path path = new Path();
			// The points are fractions of half the check size around (x, y); at the default size
			// 30 (half 15) the stroke runs from (x - 12, y - 1.5) down to (x - 3, y + 6) and up to
			// (x + 12, y - 9).
			path.moveTo(x - half * 0.8f, y - half * 0.1f);
			path.lineTo(x - half * 0.2f, y + half * 0.4f);
			path.lineTo(x + half * 0.8f, y - half * 0.6f);
			canvas.drawPath(path, checkPaint);
		}
	}
}
