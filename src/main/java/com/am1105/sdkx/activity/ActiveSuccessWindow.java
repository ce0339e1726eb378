/*
 * Bottom window that confirms a book activation. The launcher passes the remaining count, the book
 * name and a maximum through newIntent's extras. onCreate reads them back and shows the count
 * underlined and the name inside a fixed sentence. The back key is swallowed, so the confirm
 * button, which returns RESULT_OK to the caller, is the only way out.
 */
package com.am1105.sdkx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.am1105.sdkx.R;

import app.common.AppConstants;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseBottomWindow;

/**
 * 图书激活成功 提示页面
 *
 * 该类只用于显示bookitemActivit激活图书的成功的提示信息
 */

public class ActiveSuccessWindow extends BaseBottomWindow {

    //Activity跳转<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    /**激活成功提示页
     * @param context
     * @param name
     * @return
     */
    public static Intent newIntent (Context context, int count,String name,int maxCount) {

        // The count travels under ITEM_DATA_KEY and the other two under literal keys, and onCreate
        // must read them back with these same names.
        return new Intent(context, ActiveSuccessWindow.class).putExtra(AppConstants.ITEM_DATA_KEY,count).putExtra("name",name)
                .putExtra("maxCount",maxCount);
    }
    //Activity跳转<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<



    //生命周期,onXxxx类型的方法都是系统自动调用<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    private TextView nameText;
    private TextView countText;
    private List<ImageView> imgList;
    /**初始化
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.window_active_success);
        q0();

        o0();
        imgList = new ArrayList<>();

        // If an extra is missing, the count defaults to 0 and the name to null, which
        // String.format prints as the text null.
        int count = getIntent().getIntExtra(AppConstants.ITEM_DATA_KEY,0);
        getIntent().getIntExtra("maxCount",0);
        String name = getIntent().getStringExtra("name");

        countText = I(R.id.counttext);
        nameText = I(R.id.nametext);
        imgList.add((ImageView)I(R.id.img1));
        imgList.add((ImageView)I(R.id.img2));
        imgList.add((ImageView)I(R.id.img3));
        imgList.add((ImageView)I(R.id.img4));
        imgList.add((ImageView)I(R.id.img5));

        J(R.id.confirmBtn, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The launching screen acts on its request code only when the result is RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });

        nameText.setText(String.format("接下来请按使用说明的提示，开启您的《%s》之旅吧！",name));
        // Html.fromHtml turns the u tags into an underline span, so a count of 3 shows as an
        // underlined 3.
        countText.setText(Html.fromHtml("<u>"+count+"</u>"));
    }

    @Override
    protected void r0() {



    }

    /**屏蔽返回键，只能通过确认按钮关闭
     */
    @Override
    public void onBackPressed() {
    }

    //生命周期,onXxxx类型的方法都是<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<


}
