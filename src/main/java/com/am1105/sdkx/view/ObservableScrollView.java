/*
 * NestedScrollView that reports scroll activity. Every scroll change calls onScrolling and re-arms
 * a delayed check, and that check calls onScrollStopped once the position has held still for
 * STOP_DELAY. The check and onScrollChanged share lastScrollY, and detaching from the window
 * cancels any pending check.
 */
package com.am1105.sdkx.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * 可监听滚动状态的 NestedScrollView：滚动时回调 onScrolling，停下后回调 onScrollStopped
 */
public class ObservableScrollView extends NestedScrollView {

    public interface OnScrollStatusListener {
        void onScrolling();

        void onScrollStopped();
    }

    /** 滚动位置这么久不变即视为停止（毫秒） */
    private static final long STOP_DELAY = 100;

    private OnScrollStatusListener onScrollStatusListener;
    private int lastScrollY;

    /**
     * Polls until the position stops changing: if it moved since the last look, it stores the new
     * position and checks again after another STOP_DELAY.
     */
    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() == lastScrollY) {
                if (onScrollStatusListener != null) {
                    onScrollStatusListener.onScrollStopped();
                }
            } else {
                lastScrollY = getScrollY();
                postDelayed(this, STOP_DELAY);
            }
        }
    };

    public ObservableScrollView(Context context) {
        this(context, null);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStatusListener(OnScrollStatusListener listener) {
        this.onScrollStatusListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollStatusListener != null) {
            onScrollStatusListener.onScrolling();
        }
        lastScrollY = t;
        // Removing before posting keeps a single pending check, so continuous scrolling pushes
        // onScrollStopped back instead of queuing many checks.
        removeCallbacks(stopCheck);
        postDelayed(stopCheck, STOP_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(stopCheck);
        super.onDetachedFromWindow();
    }
}
