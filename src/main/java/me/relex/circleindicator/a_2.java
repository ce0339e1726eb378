/*
 * Lays out plain child views in a row or column as page indicators, one of them marked as selected
 * by its background and animation. The constructor reads XML attributes into a b_2 config, and i()
 * turns it into sizes, drawables, animators, orientation and gravity; this must happen before f()
 * or b(), which use those animators. f() rebuilds the children for a count and snaps their states
 * without visible animation, while b() moves the selection with animated transitions. The field l
 * links the two by recording the selected position.
 */
package me.relex.circleindicator;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import androidx.core.content.ContextCompat;

class a_2 extends LinearLayout {
    // indicator margin, width and height in px
    protected int a = -1;
    protected int b = -1;
    protected int c = -1;

    // unselect / select animators and their zero-duration copies
    protected Animator i;
    protected Animator h;
    protected Animator k;
    protected Animator j;

    // selected / unselected background resources
    protected int d;
    protected int e;

    // selected / unselected background tints
    protected ColorStateList f;
    protected ColorStateList g;

    // currently selected position
    protected int l = -1;

    /**
     * Called for every child on each f() call, but not from b(); set it before f() to see all
     * indicators.
     */
    private a_3 m;

    public a_2(Context context) {
        super(context);
        h(context, null);
    }

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        h(context, attrs);
    }

    public a_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        h(context, attrs);
    }

    private void h(Context context, AttributeSet attrs) {
        me.relex.circleindicator.b_2 config = g(context, attrs);
        i(config);
        
        // The layout editor preview shows three indicators with the second one selected.
        if (isInEditMode()) {
            f(3, 1);
        }
    }

    private me.relex.circleindicator.b_2 g(Context context, AttributeSet attrs) {
        me.relex.circleindicator.b_2 config = new me.relex.circleindicator.b_2();
        // Without attributes, the b_2 field defaults apply: negative sizes, the scale_with_alpha
        // animator, no reverse animator, white_radius, horizontal orientation and centered
        // gravity.
        if (attrs == null) return config;
        
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseCircleIndicator);
        config.a = typedArray.getDimensionPixelSize(R.styleable.BaseCircleIndicator_ci_width, -1);
        config.b = typedArray.getDimensionPixelSize(R.styleable.BaseCircleIndicator_ci_height, -1);
        config.c = typedArray.getDimensionPixelSize(R.styleable.BaseCircleIndicator_ci_margin, -1);
        
        config.d = typedArray.getResourceId(R.styleable.BaseCircleIndicator_ci_animator, R.animator.scale_with_alpha);
        config.e = typedArray.getResourceId(R.styleable.BaseCircleIndicator_ci_animator_reverse, 0);

        config.f = typedArray.getResourceId(R.styleable.BaseCircleIndicator_ci_drawable, R.drawable.white_radius);
        // The unselected drawable falls back to whatever selected drawable was resolved just
        // above.
        config.g = typedArray.getResourceId(R.styleable.BaseCircleIndicator_ci_drawable_unselected, config.f);
        
        // The -1 fallbacks for orientation and gravity are turned by i() into HORIZONTAL and
        // Gravity.CENTER.
        config.h = typedArray.getInt(R.styleable.BaseCircleIndicator_ci_orientation, -1);
        config.i = typedArray.getInt(R.styleable.BaseCircleIndicator_ci_gravity, -1);
        
        typedArray.recycle();
        return config;
    }

    /**
     * Adds one plain View of b by c px with margin a on both sides along the layout axis, so two
     * neighbours sit 2a apart.
     */
    protected void a(int orientation) {
        View indicator = new View(getContext());
        LayoutParams params = generateDefaultLayoutParams();
        params.width = b;
        params.height = c;
        if (orientation == HORIZONTAL) {
            params.leftMargin = params.rightMargin = a;
        } else {
            params.topMargin = params.bottomMargin = a;
        }
        addView(indicator, params);
    }

    protected Animator e(me.relex.circleindicator.b_2 config) {
        return AnimatorInflater.loadAnimator(getContext(), config.d);
    }

    protected Animator d(me.relex.circleindicator.b_2 config) {
        Animator unselectedAnimator;
        if (config.e == 0) {
            unselectedAnimator = AnimatorInflater.loadAnimator(getContext(), config.d);
            // Without a reverse animator, the select animator is reused and the nested b_2
            // interpolator plays it backwards; this b_2 is the interpolator, not the config class.
            unselectedAnimator.setInterpolator(new b_2());
        } else {
            unselectedAnimator = AnimatorInflater.loadAnimator(getContext(), config.e);
        }
        return unselectedAnimator;
    }

    private void c(View target, int resId, ColorStateList tint) {
        if (tint != null) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
            // mutate() gives this view's drawable its own state, so tinting it does not change
            // other drawables loaded from the same resource.
            drawable = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTintList(drawable, tint);
            ViewCompat.setBackground(target, drawable);
        } else {
            target.setBackgroundResource(resId);
        }
    }

    public void f(int count, int currentPosition) {
        // The zero-duration copies are ended first so a previous snap cannot still be applying
        // values while targets change.
        if (j.isRunning()) {
            j.end();
            j.cancel();
        }
        if (k.isRunning()) {
            k.end();
            k.cancel();
        }

        int childCount = getChildCount();
        // Trims or pads the children to count; for example, 5 children with count 3 calls
        // removeViews(3, 2).
        if (count < childCount) {
            removeViews(count, childCount - count);
        } else if (count > childCount) {
            int addCount = count - childCount;
            int orientation = getOrientation();
            for (int i = 0; i < addCount; i++) {
                a(orientation);
            }
        }

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (currentPosition == i) {
                c(child, d, f);
                j.setTarget(child);
                // Starting and then ending a zero-duration animator applies its final values
                // immediately, so every indicator lands in its end state without visible motion.
                j.start();
                j.end();
            } else {
                c(child, e, g);
                k.setTarget(child);
                k.start();
                k.end();
            }
            
            if (m != null) {
                m.a(child, i);
            }
        }
        // l is stored even when currentPosition is outside 0..count-1, in which case no child got
        // the selected look.
        this.l = currentPosition;
    }

    public void i(me.relex.circleindicator.b_2 config) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The default size is 5dp rounded to the nearest px: at density 2.0, 10 + 0.5 truncates to
        // 10; at 1.5, 7.5 + 0.5 gives 8.
        int defaultSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                metrics) + 0.5f);
        b = (config.a < 0) ? defaultSize : config.a;
        c = (config.b < 0) ? defaultSize : config.b;
        a = (config.c < 0) ? defaultSize : config.c;

        h = e(config);
        // Each state gets two animator instances, because the animated one may still be running on
        // one view while the zero-duration copy snaps another.
        j = e(config);
        j.setDuration(0);

        i = d(config);
        k = d(config);
        k.setDuration(0);

        int drawableResId = config.f;
        d = drawableResId == 0 ? R.drawable.white_radius : drawableResId;
        // If both config.f and config.g are 0, e stays 0 while d falls back to white_radius.
        e = (config.g != 0 ? config.g : drawableResId);
        
        // Any orientation value other than VERTICAL, including -1, gives HORIZONTAL.
        setOrientation(config.h != VERTICAL ? HORIZONTAL : VERTICAL);
        setGravity(config.i < 0 ? Gravity.CENTER : config.i);
    }

    public void setIndicatorCreatedListener(a_3 listener) {
        this.m = listener;
    }

    public void b(int toPosition) {
        // Re-selecting the current position does nothing, so no animation replays.
        if (this.l == toPosition) {
            return;
        }

        if (i.isRunning()) {
            i.end();
            i.cancel();
        }
        if(h.isRunning()) {
            h.end();
            h.cancel();
        }

        // A negative l, as before the first f() call, means no indicator is selected and there is
        // nothing to revert.
        if(this.l >= 0) {
            View currentIndicator = getChildAt(this.l);
            if (currentIndicator != null) {
                c(currentIndicator, e, g);
                i.setTarget(currentIndicator);
                i.start();
            }
        }

        View goIndicator = getChildAt(toPosition);
        if (goIndicator != null) {
            c(goIndicator, d, f);
            h.setTarget(goIndicator);
            h.start();
        }
        
        // l moves to toPosition even if no child exists there.
        this.l = toPosition;
    }

    // plays an animation backwards
    protected static class b_2 implements Interpolator {

        /**
         * Maps progress v to |1 - v|, so 0 becomes 1, 0.25 becomes 0.75 and 1 becomes 0, which
         * runs the animation from its end back to its start.
         */
        @Override
        public float getInterpolation(float value) {
            return Math.abs(1.0f - value);
        }
    }

    public interface a_3 {
        void a(View indicator, int position);
    }

}
