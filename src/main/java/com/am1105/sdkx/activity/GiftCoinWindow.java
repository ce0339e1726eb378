/*
 * Shows a bottom window announcing a coin amount passed in by the caller, and returns RESULT_OK
 * once the confirm button is pressed.
 */
package com.am1105.sdkx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.am1105.sdkx.R;

import app.common.AppConstants;
import zuo.biao.library.base.BaseBottomWindow;

public class GiftCoinWindow extends BaseBottomWindow {

    private TextView coinCountText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_gift_coin);
        q0();
        o0();
        // A missing extra falls back to 0; with 25 the label reads 25 followed by the coin suffix.
        int score = getIntent().getIntExtra(AppConstants.ITEM_DATA_KEY,0);
        coinCountText = I(R.id.coinCount);
        J(R.id.confirmBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                o = new Intent().putExtra("RESULT_TITLE", "ok");
                setResult(RESULT_OK, o);
                finish();
            }
        });
        coinCountText.setText(""+score+"科学币");
    }

    @Override
    protected void r0() {
    }


    /**
     * The body is empty and does not call super, so the back key does nothing and the confirm
     * button is the only way out.
     */
    @Override
    public void onBackPressed() {

    }
}
