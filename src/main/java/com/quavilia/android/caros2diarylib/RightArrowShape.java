/*
 * A view that draws a right-pointing chevron in one flat color. The outline is on a 100x100 grid
 * that PathShape scales to the view. onDraw builds the drawable on the first draw and again
 * whenever the width or height differs from the last build. The fill uses the color field's
 * starting value.
 */
package com.quavilia.android.caros2diarylib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;

public class RightArrowShape extends View {
	private boolean needsRebuild = false;
	private int color = 0xff0000ff;
	private int lastHeight;
	private int lastWidth;
	private ShapeDrawable shape = null;

	public RightArrowShape(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}

	public RightArrowShape(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	private void createShape(final int w, final int h) {
		// A factor of 1.0 keeps width equal to w, so the offsets are 0 and the chevron fills the
		// view.
		final int width = (int) (w * 1.0);
		final int height = (int) (h * 1.0);
		final Path path = new Path();

		// The outer edge runs from (40,0) to the tip at (90,50), and the inner notch is at
		// (60,50), making the stroke 30 units wide horizontally. On a 100 px view the tip ends 10
		// px from the right edge.
		path.moveTo(10f, 0f);
		path.lineTo(40f, 0f);
		path.lineTo(90f, 50f);
		path.lineTo(40f, 100f);
		path.lineTo(10f, 100f);
		path.lineTo(60f, 50f);
		path.lineTo(10f, 0);

		this.shape = new ShapeDrawable(new PathShape(path, 100, 100));
		this.shape.setIntrinsicHeight(height);
		this.shape.setIntrinsicWidth(width);

		// A solid paint color is used here, with no gradient shader.
		this.shape.getPaint().setColor(this.color);
		this.shape.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);

		final int xOffset = (w - width) / 2;
		final int yOffset = (h - height) / 2;

		this.shape.setBounds(xOffset, yOffset, width + xOffset, height
				+ yOffset);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		final int height = getHeight();
		final int width = getWidth();

		// Checked on every draw, so a size change rebuilds the bounds before drawing.
		if (this.needsRebuild || this.lastHeight != height
				|| this.lastWidth != width || this.shape == null) {
			createShape(width, height);

			this.lastWidth = width;
			this.lastHeight = height;
			this.needsRebuild = false;
		}

		this.shape.draw(canvas);
	}
}
