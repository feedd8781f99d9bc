/*
 * Clips the drawn image so that its bottom edge is a downward curve instead of a straight line.
 * Each draw builds the outline from the view's current size and the density that the constructor
 * reads once.
 */
package com.fenvezo.union.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.widget.ImageView;

import com.fenvezo.union.util.DeviceInfo2;

public class CurvedImageView extends ImageView{

    public float density;

    public CurvedImageView(Context context) {
        super(context);
        // Kept so that onDraw can turn the 18 dp edge height into pixels.
        density = DeviceInfo2.createDisplayMetrics(context).density;
    }

    // Clips the image to a shape with a curved bottom edge.
    @Override
    public void onDraw(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(0, getHeight()-(int)(18*density));
        // The curve's control point is the bottom centre, so the lowest point reached is 9 dp
        // above the bottom. At density 2 the curve's ends sit 36 px up and its lowest point 18 px
        // up.
        path.quadTo(getWidth()/2, getHeight(), getWidth(), getHeight()-(int)(18*density));
        path.lineTo(getWidth(),0);
        path.close();

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Clipping must come before super.onDraw, so that the image itself is limited to the path.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
