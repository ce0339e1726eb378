// Stand-in for zuo.biao.library's BaseBottomWindow (the library is served by no registry), written from its
// callers: a screen shown as a panel at the bottom over a dimmed background (field z). The panel slides in;
// q0/o0/p0 are the view, data and listener steps each window's onCreate calls, r0 sets the window's result.
package zuo.biao.library.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public abstract class BaseBottomWindow extends BaseActivity {

    /** The dimmed background around the panel; p0 makes a tap on it close the window, a subclass may set its own listener. */
    public View z;
    /** The panel: the window's layout. */
    protected View panel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        q = 0;
        p_3 = android.R.anim.fade_out;
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, new FrameLayout(this), false));
    }

    /** Puts the view at the bottom of a dimmed, full-size background (z) and slides it in. */
    @Override
    public void setContentView(View view) {
        FrameLayout background = new FrameLayout(this);
        background.setBackgroundColor(0x80000000);
        panel = view;
        FrameLayout.LayoutParams lp = view.getLayoutParams() instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) view.getLayoutParams()
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        // the panel is as tall as its content, so the background around it stays reachable
        if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // touches inside the panel stay there
        panel.setClickable(true);
        background.addView(panel, lp);
        super.setContentView(background, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        z = background;
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(200);
        panel.startAnimation(in);
    }

    /** initView: the subclass finds its views after super.q0(). */
    public void q0() {
    }

    /** initData. */
    public void o0() {
    }

    /** initEvent: a tap on the background closes the window. */
    public void p0() {
        if (z != null) {
            z.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /** Sets the result the window hands back. */
    protected abstract void r0();
}
