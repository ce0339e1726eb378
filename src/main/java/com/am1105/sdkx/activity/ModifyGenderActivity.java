/*
 * Screen that only inflates the gender layout and wires the back button to finish. initData and
 * initEvent are empty, so no gender is read or saved here.
 */
package com.am1105.sdkx.activity;

import android.os.Bundle;
import android.view.View;

import com.am1105.sdkx.R;

import zuo.biao.library.base.BaseActivity;

public class ModifyGenderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_gender);
        initView();
        initData();
        initEvent();
    }

    public void initView() {
        J(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initData() {

    }

    public void initEvent() {

    }
}
