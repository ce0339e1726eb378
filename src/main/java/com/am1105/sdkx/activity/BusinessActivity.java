/*
 * Shows a message form with name, phone, email and message fields, checks that none is empty, and
 * sends them through UserApi.submitFeedback behind a progress dialog. onCreate binds the views
 * before anything can be clicked. The submit button goes to onClick. The network callback then
 * either clears the form or shows the server's text.
 */
package com.am1105.sdkx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import callback.ResponseCallback;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;

import transition.TransitionHelper;

import zuo.biao.library.base.BlurActivity;

public class BusinessActivity extends BlurActivity implements View.OnClickListener {

    /**
     * The context is cast to Activity, so callers must pass an Activity. The captured blur is
     * stored in the static z before the intent is created.
     */
    public static Intent createIntent(Context context) {
        z = new TransitionHelper().captureBlur((Activity) context, true);
        return new Intent(context, BusinessActivity.class);
    }

    @Override
    public void onClick(View v) {

        // 提交留言
        if (v.getId() == R.id.submitBtn) {
            final String nameStr = nameEdit.getText().toString();
            final String phoneStr = phoneEdit.getText().toString();
            final String emailStr = emailEdit.getText().toString();
            final String liuyanStr = liuyanEdit.getText().toString();

            // All four fields are required. TextUtils.isEmpty only checks for zero length, so a
            // field holding only spaces passes.
            if (TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(phoneStr) || TextUtils.isEmpty(emailStr) ||
                    TextUtils.isEmpty(liuyanStr)) {
                ToaShow(R.string.empty_error);
                return;
            }

            showProgressDialog("提交中...");
            // The callback closes the progress dialog in both outcomes. The form is cleared only
            // on success, so after a failed send the input stays in place for a retry while the
            // server's message is shown.
            UserApi.submitFeedback(nameStr, phoneStr, emailStr, liuyanStr, new ResponseCallback() {
                @Override
                public void onResponse(int requestCode, String result, Boolean success) {
                    dismissProgressDialog();
                    if (success) {
                        showToast("提交成功");
                        nameEdit.setText("");
                        phoneEdit.setText("");
                        emailEdit.setText("");
                        liuyanEdit.setText("");
                    } else {
                        showToast(result);
                    }
                }
            });


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        initViews();
        initData();
        initListeners();
    }

    private EditText nameEdit, phoneEdit, emailEdit, liuyanEdit;

    @Override
    protected int n0() {
        return R.id.layout;
    }

    public void initViews() {
        findViewWithClick(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Submit is routed to this activity's onClick, while the back button just finishes the
        // screen.
        findViewWithClick(R.id.submitBtn, this);
        nameEdit = findView(R.id.nameEdit);
        phoneEdit = findView(R.id.phoneEdit);
        emailEdit = findView(R.id.emailEdit);
        liuyanEdit = findView(R.id.liuyanEdit);
    }

    public void initData() {
    }

    public void initListeners() {
    }


}
