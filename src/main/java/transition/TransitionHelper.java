/*
 * Draws the decor view into a new full-size ARGB bitmap, first laying it out at screen size if it
 * has no size yet. When the status bar is not wanted, it then cuts off the strip above the visible
 * frame.
 */
package transition;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Takes a picture of the current screen before a BlurActivity opens over it; BlurActivity blurs it
 * and shows it as its background.
 */
public class TransitionHelper {

    /**
     * @param activity      the activity now on screen
     * @param withStatusBar false leaves the status bar's strip out of the picture
     * @return the window's content as drawn now, at its size
     */
    public Bitmap captureBlur(Activity activity, boolean withStatusBar) {
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth();
        int h = decor.getHeight();
        if (w <= 0 || h <= 0) {
            // Not laid out yet: lay it out at the screen's size.
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
            w = dm.widthPixels;
            h = dm.heightPixels;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        if (withStatusBar) {
            return bitmap;
        }
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        // Clamped to 0..h-1 so the crop keeps at least one row, e.g. a frame top of 63 on a 2000px
        // capture keeps rows 63 to 1999.
        int top = Math.max(0, Math.min(frame.top, h - 1));
        if (top == 0) {
            return bitmap;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, 0, top, w, h - top);
        // The full capture is not needed once the crop is made, so its memory is freed; callers
        // receive only the cropped bitmap.
        bitmap.recycle();
        return cropped;
    }
}
