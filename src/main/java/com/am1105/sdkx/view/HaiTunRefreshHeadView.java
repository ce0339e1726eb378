/*
 * Pull-to-refresh header for SmartRefreshLayout that builds its views in code. A centered column
 * holds the title and last-update text, an arrow and a progress image sit to its left, and a
 * centered loading image plays a frame animation while refreshing. The layout calls onInitialized,
 * onStateChanged, onReleased, onStartAnimator and onFinish, which swap the hints and view
 * visibility. The refresh time is shown through dateFormat and saved to SharedPreferences under a
 * key per context class; activities that already hold fragments only show the current time.
 * Vertical padding is saved at init and reapplied by onMeasure.
 */
package com.am1105.sdkx.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import com.scwang.smartrefresh.layout.internal.pathview.PathsDrawable;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import com.am1105.sdkx.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HaiTunRefreshHeadView extends RelativeLayout implements RefreshHeader {
    /**
     * These hints are static and shared by every instance, and the title reads them on each state
     * change, so edits also reach headers already on screen.
     */
    public static String pullDownHint = "下拉可以刷新";
    public static String refreshingHint = "正在刷新...";
    public static String loadingHint = "正在加载...";
    public static String releaseHint = "释放立即刷新";
    public static String finishHint = "刷新完成";
    public static String failHint = "刷新失败";
    /**
     * Read only when a constructor builds dateFormat with Locale.CHINA, so a change affects only
     * headers created afterward.
     */
    public static String lastUpdateFormat = "上次更新 M-d HH:mm";
    public static String twoLevelHint = "释放进入二楼";
    /**
     * Background of loadingView taken from R.drawable.haitun_ani; the cast in initView requires
     * that drawable to be an AnimationDrawable.
     */
    private AnimationDrawable frameAnimation;
    /**
     * Holds "LAST_UPDATE_TIME" until initView appends the context's class name, which gives one
     * saved time per activity class; pages with fragments keep the bare value.
     */
    protected String lastUpdateKey;
    /**
     * Stays 0 until applyBackgroundColor runs, and onInitialized passes it to the kernel either
     * way.
     */
    protected int primaryColor;
    /**
     * Returned from onFinish to the refresh layout as its finish delay.
     */
    protected int finishDelay = 500;
    protected boolean showLastUpdate = true;
    protected TextView titleText;
    protected TextView lastUpdateText;
    protected ImageView arrowView;
    protected ImageView progressView;
    protected ImageView loadingView;
    protected PathsDrawable arrowDrawable;
    protected ProgressDrawable progressDrawable;
    protected RefreshKernel refreshKernel;
    protected SpinnerStyle spinnerStyle;
    /**
     * Null unless initView takes the stored-time path, and updateLastUpdateTime writes only when
     * it is set.
     */
    protected SharedPreferences prefs;
    protected DateFormat dateFormat;
    /**
     * Saved vertical padding in pixels, which onMeasure puts back whenever the height is not
     * fixed.
     */
    protected int paddingTopPx;
    protected int paddingBottomPx;


    public HaiTunRefreshHeadView(Context context) {
        super(context);
        // The defaults are set before initView because it reads dateFormat and the padding fields;
        // the initial 20px values are always overwritten there.
        lastUpdateKey = "LAST_UPDATE_TIME";
        spinnerStyle = SpinnerStyle.Translate;
        dateFormat = new SimpleDateFormat(lastUpdateFormat, Locale.CHINA);
        paddingTopPx = 20;
        paddingBottomPx = 20;
        initView(context, null);
    }

    public HaiTunRefreshHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastUpdateKey = "LAST_UPDATE_TIME";
        spinnerStyle = SpinnerStyle.Translate;
        dateFormat = new SimpleDateFormat(lastUpdateFormat, Locale.CHINA);
        paddingTopPx = 20;
        paddingBottomPx = 20;
        initView(context, attrs);
    }

    public HaiTunRefreshHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        lastUpdateKey = "LAST_UPDATE_TIME";
        spinnerStyle = SpinnerStyle.Translate;
        dateFormat = new SimpleDateFormat(lastUpdateFormat, Locale.CHINA);
        paddingTopPx = 20;
        paddingBottomPx = 20;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // dip2px converts the dp sizes used below into pixels for the current screen.
        DensityUtil density = new DensityUtil();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setId(android.R.id.widget_frame);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        this.titleText = new TextView(context);
        this.titleText.setText(pullDownHint);
        // The title and update text colors are packed ARGB ints, and setPrimaryColors falls back
        // to this same title value.
        this.titleText.setTextColor(-10066330);
        this.lastUpdateText = new TextView(context);
        this.lastUpdateText.setTextColor(-8618884);
        android.widget.LinearLayout.LayoutParams llLp = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(this.titleText, llLp);
        llLp = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(this.lastUpdateText, llLp);
        RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(linearLayout, rlLp);
        rlLp = new RelativeLayout.LayoutParams(density.dip2px(40.0F), density.dip2px(40.0F));
        // Left of the text block, found by its widget_frame id.
        rlLp.addRule(RelativeLayout.CENTER_VERTICAL);
        rlLp.addRule(RelativeLayout.LEFT_OF, android.R.id.widget_frame);
        this.arrowView = new ImageView(context);
        this.addView(this.arrowView, rlLp);
        this.arrowView.setBackgroundResource(R.drawable.arrow_refresh);
        // This copy constructor keeps only the width and height (40dp each) and drops the rules,
        // so both rules are added again.
        rlLp = new RelativeLayout.LayoutParams((ViewGroup.LayoutParams) rlLp);
        rlLp.addRule(RelativeLayout.CENTER_VERTICAL);
        rlLp.addRule(RelativeLayout.LEFT_OF, android.R.id.widget_frame);
        this.progressView = new ImageView(context);
        // A linear interpolator keeps the long rotation in onStartAnimator at a constant speed.
        this.progressView.animate().setInterpolator(new LinearInterpolator());
        this.addView(this.progressView, rlLp);


        // loadingView sits centered in the header over the text column, whose title is blanked
        // while it shows.
        rlLp = new RelativeLayout.LayoutParams(density.dip2px(40.0F), density.dip2px(40.0F));
        rlLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.loadingView = new ImageView(context);
        this.addView(this.loadingView, rlLp);
        this.loadingView.setBackgroundResource(R.drawable.haitun_ani);
        // Kept so that onStateChanged, onReleased and onFinish can start and stop the frames.
        frameAnimation = (AnimationDrawable) this.loadingView.getBackground();

        // The layout preview shows the refreshing look with progress visible; at run time progress
        // starts hidden and the arrow shows.
        if (this.isInEditMode()) {
            this.arrowView.setVisibility(View.GONE);
            this.titleText.setText(refreshingHint);
        } else {
            this.progressView.setVisibility(View.GONE);
        }

        this.lastUpdateText.setVisibility(this.showLastUpdate ? View.VISIBLE : View.GONE);

        // A padding left at 0 becomes density.dip2px(20.0F) and nonzero padding is kept; both
        // results are saved because onMeasure may zero the padding and restores it from these
        // fields.
        if (this.getPaddingTop() == 0) {
            if (this.getPaddingBottom() == 0) {
                this.setPadding(this.getPaddingLeft(), this.paddingTopPx = density.dip2px(20.0F), this.getPaddingRight(), this.paddingBottomPx = density.dip2px(20.0F));
            } else {
                // Example at density 3 with top 0 and bottom 12: top becomes 60px, bottom stays
                // 12, and both values go into the saved fields.
                this.setPadding(this.getPaddingLeft(), this.paddingTopPx = density.dip2px(20.0F), this.getPaddingRight(), this.paddingBottomPx = this.getPaddingBottom());
            }
        } else if (this.getPaddingBottom() == 0) {
            this.setPadding(this.getPaddingLeft(), this.paddingTopPx = this.getPaddingTop(), this.getPaddingRight(), this.paddingBottomPx = density.dip2px(20.0F));
        } else {
            this.paddingTopPx = this.getPaddingTop();
            this.paddingBottomPx = this.getPaddingBottom();
        }

        // 在含有Fragment的页面中只显示当前时间，不读写保存的刷新时间
        boolean beForInnerPage = false;

        // Any Throwable from the fragment lookup is printed, and the stored-time path below is
        // used instead.
        try {
            if (context instanceof FragmentActivity) {
                FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                if (fm != null) {
                    final List<Fragment> fragments = fm.getFragments();
                    if (fragments != null && fragments.size() > 0) {
                        // prefs is still null here, so this shows the current time without saving
                        // it.
                        this.updateLastUpdateTime(new Date());
                        beForInnerPage = true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (!beForInnerPage) {
            this.lastUpdateKey += context.getClass().getName();
            this.prefs = context.getSharedPreferences("HaiTunRefreshHeadView", Context.MODE_PRIVATE);
            // With no stored value the current time is shown. Either way, updateLastUpdateTime
            // writes the shown time straight back, since prefs is now set.
            updateLastUpdateTime(new Date(this.prefs.getLong(this.lastUpdateKey, System.currentTimeMillis())));
        }

    }

    /**
     * colors[0] becomes the background unless a bitmap background is set. colors[1], if given,
     * becomes the text color; otherwise the text is -10066330 when colors[0] is -1, and -1 in
     * every other case. An empty array changes nothing.
     */
    @Deprecated
    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        if (colors.length > 0) {
            if (!(this.getBackground() instanceof BitmapDrawable)) {
                this.applyBackgroundColor(colors[0]);
            }

            if (colors.length > 1) {
                this.applyTextColor(colors[1]);
            } else {
                this.applyTextColor(colors[0] == -1 ? -10066330 : -1);
            }
        }
    }

    public HaiTunRefreshHeadView applyBackgroundColor(@ColorInt int color) {
        this.primaryColor = color;
        this.setBackgroundColor(color);
        if (this.refreshKernel != null) {
            // An attached layout gets the color now; otherwise onInitialized() passes it on when
            // attaching.
            this.refreshKernel.requestDrawBackgroundForHeader(this.primaryColor);
        }
        return this;
    }

    public HaiTunRefreshHeadView applyTextColor(@ColorInt int color) {
        if (this.arrowDrawable != null) {
            // Both drawables are null-checked, so when they are absent only the title and update
            // text change.
            this.arrowDrawable.parserColors(color);
        }

        if (this.progressDrawable != null) {
            this.progressDrawable.setColor(color);
        }

        this.titleText.setTextColor(color);
        // Keeps the RGB bits and sets the alpha to 0xCC, so 0xFF112233 becomes 0xCC112233 for the
        // update line.
        this.lastUpdateText.setTextColor(color & 0x00FFFFFF | 0xCC000000);
        return this;
    }

    public HaiTunRefreshHeadView updateLastUpdateTime(Date date) {
        // The label is always updated, but the time is saved only when prefs is set and the view
        // is outside the layout preview.
        this.lastUpdateText.setText(this.dateFormat.format(date));
        if (this.prefs != null && ! this.isInEditMode()) {
            this.prefs.edit().putLong(this.lastUpdateKey, date.getTime()).apply();
        }
        return this;
    }

    public TextView getLastUpdateText() {
        return this.lastUpdateText;
    }

    public TextView getTitleText() {
        return this.titleText;
    }

    public ImageView getArrowView() {
        return this.arrowView;
    }

    public ImageView getProgressView() {
        return this.progressView;
    }

    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        // Only the listed states change the views; any other state leaves them as they are.
        switch(newState) {
            case None:
                // There is no break, so None falls into PullDownToRefresh and also resets the
                // title, arrow, loading view and rotation.
                this.lastUpdateText.setVisibility(this.showLastUpdate ? View.VISIBLE : View.GONE);
            case PullDownToRefresh:
                this.titleText.setText(pullDownHint);
                this.arrowView.setVisibility(View.VISIBLE);
                this.progressView.setVisibility(View.GONE);
                this.loadingView.setVisibility(View.GONE);
                this.arrowView.animate().rotation(0.0F);
                this.lastUpdateText.setVisibility(this.showLastUpdate ? View.VISIBLE : View.GONE);
                break;
            case ReleaseToRefresh:
                this.titleText.setText(releaseHint);
                // The arrow flips 180 degrees to signal release, and PullDownToRefresh and
                // ReleaseToTwoLevel turn it back to 0.
                this.arrowView.animate().rotation(180.0F);
                break;
            case ReleaseToTwoLevel:
                this.titleText.setText(twoLevelHint);
                this.arrowView.animate().rotation(0.0F);
                break;
            case Loading:
                // Loading hides the arrow, progress and update text, shows loadingHint and leaves
                // loadingView as it was.
                this.arrowView.setVisibility(View.GONE);
                this.progressView.setVisibility(View.GONE);
                this.lastUpdateText.setVisibility(View.GONE);
                this.titleText.setText(loadingHint);
                break;
            case RefreshReleased:
            case Refreshing:
                this.titleText.setText("");
                this.progressView.setVisibility(View.GONE);
                this.arrowView.setVisibility(View.GONE);
                // The loading image replaces the arrow, progress and title text for both the
                // released and refreshing states.
                this.loadingView.setVisibility(View.VISIBLE);
                //设置循环
                frameAnimation.start();
                frameAnimation.setOneShot(false);
                this.lastUpdateText.setVisibility(View.GONE);
        }

    }

    public View getView() {
        return this;
    }

    public SpinnerStyle getSpinnerStyle() {
        return this.spinnerStyle;
    }

    public void onHorizontalDrag(float percent, int offset, int headHeight) {
    }

    public void onPulling(float percent, int offset, int headHeight, int extendHeight) {
    }

    public void onReleasing(float percent, int offset, int headHeight, int extendHeight) {
    }

    /**
     * Stores the kernel so that later applyBackgroundColor calls reach it, and sends the current
     * primaryColor, which is 0 if none was applied.
     */
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        this.refreshKernel = kernel;
        this.refreshKernel.requestDrawBackgroundForHeader(this.primaryColor);
    }

    /**
     * Horizontal drag is not supported, and the drag and release callbacks above do nothing.
     */
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    /**
     * Stops whichever animation onStartAnimator() started, shows finish or fail text, and returns
     * finishDelay (500 by default) to the caller.
     */
    public int onFinish(RefreshLayout layout, boolean success) {
        if (this.progressDrawable != null) {
            this.progressDrawable.stop();
        } else {
            Drawable drawable = this.progressView.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).stop();
            } else {
                // Without an Animatable drawable, the rotation from onStartAnimator eases back to
                // 0 over 300ms.
                this.progressView.animate().rotation(0.0F).setDuration(300L);
            }
        }
        // The frame animation stops on both success and failure.
        frameAnimation.stop();
        this.progressView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.GONE);

        if (success) {
            this.titleText.setText(finishHint);
            // Only a success records a new time, which is also saved when prefs is set.
            this.updateLastUpdateTime(new Date());
        } else {
            this.titleText.setText(failHint);
        }

        return this.finishDelay;
    }

    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (this.progressDrawable != null) {
            this.progressDrawable.start();
        } else {
            Drawable drawable = this.progressView.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            } else {
                // Fallback spin: 36000 degrees over 100000ms is 100 turns in 100 seconds, which is
                // one turn per second.
                this.progressView.animate().rotation(36000.0F).setDuration(100000L);
            }
        }

    }

    /**
     * Starts the frame animation looping; onFinish() stops it.
     */
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        //设置循环
        frameAnimation.setOneShot(false);
        // Here one-shot is cleared before the animation starts, while the Refreshing case starts
        // it first and then clears the flag.
        frameAnimation.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A fixed height drops the vertical padding so the children get the whole height; any
        // other mode restores the saved padding. The padding is set before super.onMeasure because
        // it affects the measured size.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            this.setPadding(this.getPaddingLeft(), 0, this.getPaddingRight(), 0);
        } else {
            this.setPadding(this.getPaddingLeft(), this.paddingTopPx, this.getPaddingRight(), this.paddingBottomPx);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
