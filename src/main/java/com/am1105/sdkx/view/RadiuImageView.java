/*
 * ImageView built only in code with a fixed corner radius in pixels; each draw clips to a rounded
 * rectangle the size of the view before the image is drawn.
 */
package com.am1105.sdkx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * 圆角图片：按给定半径（px）裁掉四角
 */
public class RadiuImageView extends ImageView {

    private final float radius;
    private final Path clip = new Path();
    private final RectF rect = new RectF();

    public RadiuImageView(Context context, int radiusPx) {
        super(context);
        radius = radiusPx;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The rectangle is rebuilt on every draw, so a change in size is picked up.
        rect.set(0, 0, getWidth(), getHeight());
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
