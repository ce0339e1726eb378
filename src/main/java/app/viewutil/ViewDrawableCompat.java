/*
 * Static helpers that choose the View background setter, color lookup or drawable lookup by the
 * running SDK level. On newer levels they resolve against the view's context theme.
 */
package app.viewutil;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ViewDrawableCompat {

    public static void setBackgroundCompat(View pView, Drawable pDrawable ) {
        // Below API 16 (JELLY_BEAN), only setBackgroundDrawable exists; setBackground is used from
        // that level on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            pView.setBackgroundDrawable(pDrawable);
        else
            pView.setBackground(pDrawable);
    }

    public static int getColorCompat(View pView, int pColorRes) {
        // The theme-aware getColor exists from API 23, while the themed getDrawable exists from
        // API 21, so the two thresholds differ.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return  pView.getResources().getColor(pColorRes, pView.getContext().getTheme());
        } else {
            return pView.getResources().getColor(pColorRes);
        }
    }

    public  static Drawable getDrawableCompat(View pView, int pDrawableRes ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return pView.getResources().getDrawable(pDrawableRes, pView.getContext().getTheme());
        } else {
            return pView.getResources().getDrawable(pDrawableRes);
        }
    }
}
