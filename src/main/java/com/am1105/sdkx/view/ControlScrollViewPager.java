/*
 * ViewPager whose swipe paging can be switched off, and it starts enabled. While the flag is false
 * it neither intercepts nor handles touches, so the gestures go unconsumed.
 */
package com.am1105.sdkx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ControlScrollViewPager extends ViewPager {

    private boolean scanScrollEnabled = true;

    // 构造器
    public ControlScrollViewPager(Context context) {
        super(context);
    }

    public ControlScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 事件响应拦截
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return (!scanScrollEnabled) ? false : super.onInterceptTouchEvent(event);
    }

    // 触摸事件处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false refuses the gesture, so this pager does not consume it; page changes
        // made from code do not depend on the flag.
        return (!scanScrollEnabled) ? false : super.onTouchEvent(event);
    }

    // 设置是否允许滑动
    public void setScanScroll(boolean scanScrollEnabled) {
        this.scanScrollEnabled = scanScrollEnabled;
    }


}
