/*
 * Creates drawables in a colour the caller chooses: a filled oval and a five-pointed star traced
 * with crossing lines. Both set an intrinsic size of 100 px, which gives wrap-content layouts a
 * default. The shape itself scales to whatever bounds the drawable is given.
 */
package com.quavilia.android.graphiclib;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.PathShape;

public class ShapeFactory {

    public static ShapeDrawable createOval(int color) {
        OvalShape shape = new OvalShape();
        ShapeDrawable oval = new ShapeDrawable(shape);
        oval.setIntrinsicHeight(100);
        oval.setIntrinsicWidth(100);
        oval.getPaint().setColor(color);
        oval.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        return oval;
    }

    public static ShapeDrawable createStar(int color) {
        Path path = new Path();

        // The points are laid out in a 100 by 100 space, which PathShape scales to the drawable's
        // bounds.
        path.moveTo(100*0.5f, 0);
        path.lineTo(100*0.2f, 100);
        path.lineTo(100, 100*0.4f);
        path.lineTo(0, 100*0.4f);
        path.lineTo(100*0.8f, 100);
        path.lineTo(100*0.5f, 0);
        
        ShapeDrawable starShape = new ShapeDrawable(new PathShape(path,  100, 100));
        starShape.setIntrinsicHeight(100);
        starShape.setIntrinsicWidth(100);
        starShape.getPaint().setColor(color);
        starShape.getPaint().setStyle(Paint.Style.FILL);
        starShape.getPaint().setAntiAlias(true);
        return starShape;
    }
}
