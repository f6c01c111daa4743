/*
 * A view that draws a plus sign filled with a diagonal gradient made from one base color. The
 * outline is laid out on a 100x100 grid, and PathShape scales it to the view's bounds. onDraw
 * rebuilds the drawable only when setColor has flagged a change, the size has changed, or no
 * drawable exists yet, and then draws it. Repeated redraws at the same size and color therefore
 * reuse one ShapeDrawable and gradient.
 */
package com.quavilia.android.caros2diarylib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;

import com.quavilia.android.graphiclib.ColorUtils;

public class PlusShape extends View {
	private boolean needsRebuild = false;
	/**
	 * Base color used until setColor is called.
	 */
	private int color = 0xff0000ff;
	private int lastHeight;
	private int lastWidth;
	private ShapeDrawable shape = null;

	public PlusShape(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(final int newColor) {
		this.color = newColor;
		// The rebuild is only flagged here, because the size is known at draw time; invalidate
		// schedules that draw.
		this.needsRebuild = true;

		invalidate();
	}

	private void createShape(final int w, final int h) {
		// A factor of 1.0 makes width equal to w, so both offsets below are 0 and the shape fills
		// the view.
		final int width = (int) (w * 1.0);
		final int height = (int) (h * 1.0);

		final Path path = new Path();
		// Each arm is 30 grid units wide (35 to 65), so on a 200 px view each arm is 60 px thick.
		path.moveTo(35f, 0f);
		path.lineTo(65f, 0f);
		path.lineTo(65f, 35f);
		path.lineTo(100f, 35f);
		path.lineTo(100f, 65f);
		path.lineTo(65f, 65f);
		path.lineTo(65f, 100f);
		path.lineTo(35f, 100f);
		path.lineTo(35f, 65f);
		path.lineTo(0f, 65f);
		path.lineTo(0f, 35f);
		path.lineTo(35f, 35f);
		path.lineTo(35f, 0f);

		this.shape = new ShapeDrawable(new PathShape(path, 100, 100));
		this.shape.setIntrinsicHeight(height);
		this.shape.setIntrinsicWidth(width);
		this.shape.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);

		// Diagonal gradient of the color scale across the shape
		final int[] colorList = ColorUtils.createColorScale(this.color);

		// The gradient runs from a quarter of the width at the top to three quarters at the
		// bottom. For example, a 200 by 100 view gives (50,0) to (150,100). A null position array
		// spaces the scale's colors evenly, and CLAMP repeats the end colors beyond that line.
		final LinearGradient gradient = new LinearGradient((int) (width * .25), 0,
				(int) (width * .75), 0 + height, colorList, null, Shader.TileMode.CLAMP);

		this.shape.getPaint().setShader(gradient);

		final int xOffset = (w - width) / 2;
		final int yOffset = (h - height) / 2;

		this.shape.setBounds(xOffset, yOffset, xOffset + width, yOffset
				+ height);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		final int height = getHeight();
		final int width = getWidth();

		// The last size is compared so that a resize rebuilds the path bounds and the gradient,
		// which are both in pixels.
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
