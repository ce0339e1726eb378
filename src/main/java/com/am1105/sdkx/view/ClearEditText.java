/*
 * EditText that shows a clear icon as its right compound drawable while it has focus and holds
 * text, and empties itself when the icon area is tapped. It registers itself as its own focus and
 * text listener. Both paths toggle the icon through setDrawableVisible, which leaves the other
 * three drawables untouched.
 */
package com.am1105.sdkx.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.am1105.sdkx.R;

/**
 * 带有删除按钮的编辑框
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * 删除按钮的引用
     */
    private Drawable clearDrawable;
    /**
     * 控件是否有焦点
     */
    private boolean hasFocus;

    public ClearEditText(Context context) {
        // Delegates to the two-argument constructor, so the drawable setup runs only once.
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearDrawable();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearDrawable();
    }

    /**
     * 初始化删除按钮
     */
    private void initClearDrawable() {
        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        clearDrawable = getCompoundDrawables()[2];
        // Falls back to edittext_close when no right drawable is set in XML; the listeners
        // registered below tie icon display to this object, so replacing the focus listener from
        // outside stops focus changes from toggling the icon.
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.edittext_close);
        }
        // The bounds are twice the intrinsic size, so a 30px icon draws at 60px, and the tap range
        // in onTouchEvent widens with it.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth() * 2, clearDrawable.getIntrinsicHeight() * 2);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        // 设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
        // 默认设置隐藏图标
        setDrawableVisible(false);
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
     * 当抬起的位置在 EditText的宽度 - 右侧总内边距 + 右侧内边距 和
     * EditText的宽度之间我们就算点击了图标，竖直方向就没有考虑
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The right drawable is only present while the icon is visible, so taps are ignored
            // while it is hidden. Example: width 600, right padding 20 and a 60px icon give a
            // total right padding of 80 and a start of 540, so an up event with x between 540 and
            // 600 clears the text.
            if (getCompoundDrawables()[2] != null) {
                final int imgRangeStart = getWidth() - getTotalPaddingRight() + getPaddingRight();
                final int imgRangeEnd = getWidth();
                if (event.getX() > imgRangeStart && event.getX() < imgRangeEnd) {
                    // Clearing fires onTextChanged with length 0, which hides the icon while the
                    // field is focused.
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     * @param v
     * @param hasFocus
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Cached for onTextChanged, so text set while the field is unfocused never shows the icon.
        this.hasFocus = hasFocus;
        if (hasFocus) {
            if (getText().length() > 0) {
                setDrawableVisible(true);
            } else {
                setDrawableVisible(false);
            }
        } else {
            setDrawableVisible(false);
        }
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     * @param s
     * @param start
     * @param before
     * @param count
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFocus) {
            setDrawableVisible(s.length() > 0);
        }
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     * @param visible
     */
    protected void setDrawableVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
