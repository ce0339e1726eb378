/*
 * Tests TransitionHelper.captureBlur and BitmapBlurrer separately. The capture from a set-up
 * Robolectric activity must match its decor view's size. The blur starts from a 9×9 black bitmap
 * with one white pixel at the centre and radius 2. It expects a bitmap of the same size in which
 * the centre is dimmed but not black and its neighbour is lit.
 */
package transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import blur.BitmapBlurrer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The picture a BlurActivity shows behind itself: the caller's window, at its size, then blurred. */
@RunWith(RobolectricTestRunner.class)
public class TransitionHelperTest {

    @Test
    public void captureHasTheWindowSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = new TransitionHelper().captureBlur(activity, true);
        assertTrue(decor.getWidth() > 0);
        assertEquals(decor.getWidth(), bitmap.getWidth());
        assertEquals(decor.getHeight(), bitmap.getHeight());
    }

    @Test
    public void blurSpreadsAPixelAndKeepsTheSize() {
        Bitmap source = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLACK);
        source.setPixel(4, 4, Color.WHITE);
        // The first argument may be null here. The corner (0,0) lies 4 pixels from the white pixel
        // on each axis, beyond radius 2, so it must stay at 0.
        Bitmap blurred = new BitmapBlurrer().blur(null, source, 2f);
        assertEquals(9, blurred.getWidth());
        assertEquals(9, blurred.getHeight());
        int centre = Color.red(blurred.getPixel(4, 4));
        int near = Color.red(blurred.getPixel(5, 4));
        assertTrue(centre < 255 && centre > 0);
        assertTrue(near > 0);
        assertEquals(0, Color.red(blurred.getPixel(0, 0)));
        // The blur must return its result without writing into the source bitmap.
        assertEquals(Color.WHITE, source.getPixel(4, 4));
    }
}
