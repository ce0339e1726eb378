/*
 * FrameLayout that hosts one BaseView presenter's view and forwards data to it. setPresenter
 * replaces any current children with the presenter's view and binds null, and later bindData calls
 * pass data to that presenter. Subclasses hook onActivityAttached, which every constructor calls.
 */
package com.am1105.sdkx.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import zuo.biao.library.base.BaseView;

/**FrameLayout
 * 可以设计使用中经常用到的一些事件且布局不变的ui布局
 * 样式可在创建时只new对应的view，也可在layout中配置
 */
public class BaseViewLayout<T> extends FrameLayout {

    /** <br > 构造方法,在此获取Activity等
     * */
    public BaseViewLayout(@NonNull Context context) {
        super(context);
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        onActivityAttached((Activity) context);
    }

    public BaseViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        onActivityAttached((Activity) context);
    }

    public BaseViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onActivityAttached((Activity) context);
    }

    public BaseView<T> presenter;

    public void bindData(T d) {
        // setPresenter must run first, since presenter starts out null.
        presenter.bindView(d);
    }

    @Override
    public void addView(View child) {
        throw new UnsupportedOperationException("BaseViewLayout不支持该方法");
    }

    public void setPresenter(BaseView<T> presenter) {
        this.presenter = presenter;
        // Removing existing children first keeps only the new presenter's view, and super.addView
        // bypasses the blocked override.
        removeAllViews();
        super.addView(presenter.getView());
        // The presenter's bindView() is called with null right after attaching, so it must accept null.
        bindData(null);
    }

    protected void onActivityAttached(Activity activity) {
    }

}
