package me.relex.circleindicator;

import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * These defaults are used only when no attributes are given. g stays 0, which a_2.i treats as the
 * selected drawable.
 */
public class b_2 {
    // indicator width, height and margin in px; negative means the default size
    int a = -1;
    int b = -1;
    int c = -1;

    // animator and reverse animator resources
    int d = R.animator.scale_with_alpha;
    int e = 0;

    // selected and unselected drawable resources
    int f = R.drawable.white_radius;
    int g;

    // orientation and gravity
    int h = LinearLayout.HORIZONTAL;
    int i = Gravity.CENTER;

    b_2() {}
}
