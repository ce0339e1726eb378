// Stand-in for SmartRefreshLayout 1.x's path drawable, which its classic header draws the arrow with (not served by
// any registry): a downward arrow of the given colour.
package com.scwang.smartrefresh.layout.internal.pathview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class PathsDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PathsDrawable() {
        paint.setColor(0xff666666);
    }

    /** Sets the arrow's colour. */
    public void parserColors(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        Path arrow = new Path();
        arrow.moveTo(r.left, r.centerY());
        arrow.lineTo(r.right, r.centerY());
        arrow.lineTo(r.centerX(), r.bottom);
        arrow.close();
        canvas.drawRect(r.centerX() - r.width() / 8f, r.top, r.centerX() + r.width() / 8f, r.centerY(), paint);
        canvas.drawPath(arrow, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
