/*
 * Confirms that the account was deleted and offers one confirm button, which hands control to
 * ApiHelper.exitToLogin with this screen as context.
 */
package com.am1105.sdkx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiHelper;

import zuo.biao.library.base.BaseActivity;

public class ClearUserSuccessActivity extends BaseActivity {

    public static Intent newIntent(Context c) {
        return new Intent(c, ClearUserSuccessActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_user_success);
        initListeners();
        initData();
        initView();
    }

    public void initListeners() {
        J(R.id.confirmBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving this screen is left entirely to ApiHelper.exitToLogin, and nothing here
                // calls finish.
                ApiHelper.exitToLogin(b);
            }
        });
    }


    public void initView() {

    }


    public void initData() {
    }

}
