// Stand-in for SmartRefreshLayout 1.x (not served by any registry): a layout holding one content view and an
// optional header (a child implementing RefreshHeader). Pulling the content down past the header's height and letting go,
// or autoRefresh(), starts a refresh: the header shows it and the OnRefreshListener is called; finishRefresh()
// ends it. There is no load-more footer.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;

    private View content;
    private RefreshHeader header;
    private boolean headerReady;
    private OnRefreshListener refreshListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private RefreshState state = RefreshState.None;
    private int spinner;
    private ValueAnimator spinnerAnimator;
    private final int touchSlop;
    private final int defaultHeaderHeight;
    private float downY;
    private boolean dragging;
    private int headerBackgroundColor;
    private final Paint backgroundPaint = new Paint();
    private final RefreshKernel kernel = color -> {
        headerBackgroundColor = color;
        invalidate();
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultHeaderHeight = new DensityUtil().dip2px(60f);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RefreshHeader && header == null) {
            header = (RefreshHeader) child;
        } else if (content == null) {
            content = child;
        }
    }

    private int headerHeight() {
        return header != null && header.getView().getMeasuredHeight() > 0
                ? header.getView().getMeasuredHeight() : defaultHeaderHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            if (child == content) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
        }
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childLeft = left + lp.leftMargin;
            if (header != null && child == header.getView()) {
                child.layout(childLeft, top - child.getMeasuredHeight(), childLeft + child.getMeasuredWidth(), top);
            } else {
                int childTop = top + lp.topMargin;
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            }
        }
        if (header != null && !headerReady) {
            headerReady = true;
            // The maximum drag height handed to the header is three header heights, while
            // SmartRefreshLayout's default rate is two and a half, so a header that sizes its
            // drawing to this value gets more room here; the same triple is passed to onPulling,
            // onReleasing, onReleased and onStartAnimator.
            header.onInitialized(kernel, headerHeight(), headerHeight() * 3);
        }
        applySpinner();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (spinner > 0 && headerBackgroundColor != 0) {
            backgroundPaint.setColor(headerBackgroundColor);
            canvas.drawRect(0, 0, getWidth(), spinner, backgroundPaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    // ---- pulling ----

    private boolean idle() {
        return state == RefreshState.None || state == RefreshState.RefreshFinish;
    }

    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScrollUp(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean mayPull() {
        return enableRefresh && isEnabled() && content != null && (idle() || dragging);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && mayPull() && ev.getY() - downY > touchSlop && !canScrollUp(content)) {
                    dragging = true;
                    downY += touchSlop;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return mayPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && mayPull() && ev.getY() - downY > touchSlop) {
                    dragging = true;
                    downY += touchSlop;
                }
                if (dragging) {
                    cancelSpinnerAnimation();
                    // The pull follows the finger linearly at half rate with no upper bound,
                    // unlike SmartRefreshLayout, which damps the pull so it only approaches the
                    // maximum drag height: a finger 300 px past the slop gives a spinner of 150
                    // px, and 2000 px gives 1000 px, well past three header heights.
                    int pulled = Math.max(0, (int) ((ev.getY() - downY) * DRAG_RATE));
                    setState(pulled >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    spinner = pulled;
                    applySpinner();
                    if (header != null) {
                        header.onPulling(spinner / (float) headerHeight(), spinner, headerHeight(), headerHeight() * 3);
                    }
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == RefreshState.ReleaseToRefresh) {
                        startRefresh();
                    } else {
                        animateSpinner(0, () -> setState(RefreshState.None));
                    }
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    private void applySpinner() {
        if (content != null) {
            content.setTranslationY(spinner);
        }
        if (header != null) {
            header.getView().setTranslationY(spinner);
        }
        invalidate();
    }

    private void cancelSpinnerAnimation() {
        if (spinnerAnimator != null) {
            spinnerAnimator.cancel();
            spinnerAnimator = null;
        }
    }

    private void animateSpinner(int to, Runnable then) {
        cancelSpinnerAnimation();
        ValueAnimator animator = ValueAnimator.ofInt(spinner, to);
        animator.setDuration(250);
        animator.addUpdateListener(a -> {
            spinner = (int) a.getAnimatedValue();
            applySpinner();
            if (header != null) {
                header.onReleasing(spinner / (float) headerHeight(), spinner, headerHeight(), headerHeight() * 3);
            }
            if (a.getAnimatedFraction() >= 1f && spinnerAnimator == a) {
                spinnerAnimator = null;
                if (then != null) {
                    then.run();
                }
            }
        });
        spinnerAnimator = animator;
        animator.start();
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old != newState) {
            state = newState;
            if (header != null) {
                header.onStateChanged(this, old, newState);
            }
        }
    }

    /** The header opens and the listener is told; the content stays pulled down until finishRefresh. */
    private void startRefresh() {
        setState(RefreshState.RefreshReleased);
        if (header != null) {
            header.onReleased(this, headerHeight(), headerHeight() * 3);
        }
        setState(RefreshState.Refreshing);
        if (header != null) {
            header.onStartAnimator(this, headerHeight(), headerHeight() * 3);
        }
        animateSpinner(headerHeight(), null);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
        return this;
    }

    /** Kept for callers; this stand-in draws no load-more footer. */
    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
        return this;
    }

    /** Starts a refresh (on the next turn of the main loop) as if the user had pulled; false if one is going. */
    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || !idle()) {
            return false;
        }
        setState(RefreshState.PullDownToRefresh);
        post(() -> {
            if (state == RefreshState.PullDownToRefresh) {
                startRefresh();
            }
        });
        return true;
    }

    /** Ends a refresh going on: the header shows it finished, then closes. */
    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing || state == RefreshState.RefreshReleased) {
            int delay = header != null ? header.onFinish(this, true) : 0;
            setState(RefreshState.RefreshFinish);
            postDelayed(() -> {
                if (state == RefreshState.RefreshFinish) {
                    animateSpinner(0, () -> setState(RefreshState.None));
                }
            }, delay);
        }
        return this;
    }

    /** Nothing loads more here (no footer), so there is nothing to end. */
    @Override
    public RefreshLayout finishLoadMore() {
        return this;
    }
}
