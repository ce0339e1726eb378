/*
 * Password set-or-change screen built on RegistAndForgetBase: it picks its mode from the title
 * extra, prefills the account field with the user's phone number and relabels the submit button.
 */
package com.am1105.sdkx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import app.common.AppConstants;

import com.am1105.sdkx.activity.newui.RegistAndForgetBase;

import zuo.biao.library.observer.UserInfoBean;

public class SetOrChangePsdActivity extends RegistAndForgetBase {

    /**新建intent
     */
    public static Intent newIntent(Context context, String title, UserInfoBean user) {
        Intent intent = new Intent(context, SetOrChangePsdActivity.class);
        intent.putExtra(AppConstants.ITEM_DATA_KEY, title);
        intent.putExtra(AppConstants.USER_DATA_KEY, user);
        return intent;
    }

    @Override
    protected int getMode() {
        // A title containing 修改 selects mode 30, and anything else selects 40. SettingActivity
        // sends 修改密码 or 设置密码, giving 30 and 40 respectively. The title extra must be present.
        String title = getIntent().getStringExtra(AppConstants.ITEM_DATA_KEY);
        return title.contains("修改") ? 30 : 40;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserInfoBean user = (UserInfoBean) getIntent().getSerializableExtra(AppConstants.USER_DATA_KEY);
        if (user != null)
        if (accountInput != null)
            accountInput.setText(user.telphone);

        if (this.registButton!=null){
            registButton.setText("提  交");
        }
    }


}
