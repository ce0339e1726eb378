/*
 * Shows an account deletion screen whose button asks for confirmation in a PermissionDialog and,
 * once the user confirms, calls UserApi.logout. Only a response whose rspOk is Boolean.TRUE opens
 * ClearUserSuccessActivity and closes this screen. A declined dialog or an unsuccessful response
 * leaves the user here.
 */
package com.am1105.sdkx.activity;

import callback.ResponseCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;

import dialog.PermissionDialog;

import zuo.biao.library.base.BaseActivity;

public class ClearUserActivity extends BaseActivity {

    public static Intent newIntent(Context c) {
        return new Intent(c, ClearUserActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_user);
        initListeners();
        initData();
        initView();
    }

    public void initListeners() {
        J(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        J(R.id.clearUserBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionDialog dialog1 = new PermissionDialog(ClearUserActivity.this.b, "确认注销", "注销意味着您将无法继续使用该账号，也无法继续使用购买的会员权益等。", "确认注销", "放弃注销", 0, new PermissionDialog.PermissionDialogListener() {
                    @Override
                    public void onDialogResult(int type, boolean isOk) {

                        // Declining the dialog sends no request.
                        if (isOk) {
                            UserApi.logout(b, new ResponseCallback() {
                                @Override
                                public void onResponse(int type, String response, Boolean rspOk) {
                                    // Boolean.TRUE.equals treats a null rspOk the same as false,
                                    // so the callback returns without navigating.
                                    if (!Boolean.TRUE.equals(rspOk)) {
                                        return;
                                    }
                                    j0(ClearUserSuccessActivity.newIntent(b));
                                    // Finishing removes this screen from the stack, so navigating
                                    // back from the success screen does not return here.
                                    finish();
                                }

                            });

                        }
                    }
                });
                dialog1.show();
            }
        });
    }


    public void initView() {

    }


    public void initData() {
    }

}
