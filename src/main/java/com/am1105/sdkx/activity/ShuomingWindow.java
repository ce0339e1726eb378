/*
 * Shows a title and HTML content taken from newIntent's extras in a bottom window, and closes when
 * the confirm button is tapped.
 */
package com.am1105.sdkx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.am1105.sdkx.R;

import zuo.biao.library.base.BaseBottomWindow;

public class ShuomingWindow extends BaseBottomWindow {
    public static Intent newIntent(Context context, String title, String content) {
        return new Intent(context, ShuomingWindow.class)
                .putExtra("mainTitle", title)
                .putExtra("content", content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_shuoming);

        q0();
        o0();

        J(R.id.confirmBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = I(R.id.title);
        contentText = I(R.id.content);
        // The extras are read with the same keys newIntent writes, so the two must stay in step.
        String title = getIntent().getStringExtra("mainTitle");
        String content = getIntent().getStringExtra("content");

        titleText.setText(title);
        // Html.fromHtml turns markup in the content into formatted text, so rule HTML from
        // ShareIntroduceActivity shows styled here.
        contentText.setText(Html.fromHtml(content));
    }

    private TextView titleText;
    private TextView contentText;

    @Override
    protected void r0() {

    }
}
