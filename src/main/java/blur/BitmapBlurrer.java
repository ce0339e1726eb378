/*
 * Copies the bitmap's ARGB pixels into an array and runs a sliding-window box blur over every row,
 * then every column, twice. The result goes into a new ARGB_8888 bitmap, and each channel, alpha
 * included, is averaged on its own.
 */
package blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur run twice in each direction (close to a gaussian blur), in plain
 * Java so it works on every device.
 */
public class BitmapBlurrer {

    /**
     * @param radius blur radius in pixels; below 1 the bitmap comes back copied, unblurred
     * @return a new bitmap of the same size; the source is left as it is
     */
    public Bitmap blur(Context context, Bitmap source, float radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // The radius is rounded: 0.4 gives 0 and skips blurring, while 0.5 already gives 1.
        int r = Math.round(radius);
        if (r >= 1) {
            int[] tmp = new int[w * h];
            for (int pass = 0; pass < 2; pass++) {
                // Rows blur pixels into tmp and columns blur tmp back, so after each pass the
                // result is in pixels again.
                boxBlur(pixels, tmp, h, w, r, 1, w);   // rows
                boxBlur(tmp, pixels, w, h, r, w, 1);   // columns
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each pixel with its r neighbours on both sides along one direction.
     * len: pixels per line; lines: number of lines; step: distance between neighbours in a line;
     * lineStep: distance between the first pixels of two lines.
     */
    private static void boxBlur(int[] in, int[] out, int lines, int len, int r, int step, int lineStep) {
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            // Clamping repeats edge pixels, so for r = 1 the window at index 0 of 10,20,30,40 is
            // 10,10,20.
            for (int i = -r; i <= r; i++) {
                int c = in[base + clamp(i, len) * step];
                a += c >>> 24; red += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                // Integer division truncates: sums 40, 60, 80, 90 give 13, 20, 26, 30 for that
                // line.
                out[base + i * step] = (a / window) << 24 | (red / window) << 16 | (g / window) << 8 | (b / window);
                // The window slides by adding the pixel entering on the right and dropping the one
                // leaving on the left, so each pixel costs the same for any r.
                int add = in[base + clamp(i + r + 1, len) * step];
                int drop = in[base + clamp(i - r, len) * step];
                a += (add >>> 24) - (drop >>> 24);
                red += ((add >> 16) & 0xFF) - ((drop >> 16) & 0xFF);
                g += ((add >> 8) & 0xFF) - ((drop >> 8) & 0xFF);
                b += (add & 0xFF) - (drop & 0xFF);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
