// Stand-in for SmartRefreshLayout 1.x's density helper, under its obfuscated name (not served by any registry).
package i2;

import android.content.res.Resources;

public class b_2 {
    private final float density = Resources.getSystem().getDisplayMetrics().density;

    /** dp to whole pixels, rounded. */
    public int a(float dp) {
        return (int) (dp * density + 0.5f);
    }
}
