/*
 * Submits a question: a title and content are read from two text fields, and the commit button
 * sends them with UserApi.submitQuestion, closing the window after a successful response. Empty
 * fields stop with an error message, and when DemoApplication reports no configured URL the user
 * is sent to LoginActivity instead of submitting.
 */
package com.am1105.sdkx.activity;

import callback.ResponseCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.sdkx.application.DemoApplication;

import zuo.biao.library.base.BaseBottomWindow;

@Deprecated
public class QiuZhiShiWindow extends BaseBottomWindow {
    public static Intent newIntent(Context context){
        return new Intent(context,QiuZhiShiWindow.class);
    }
    @Override
    protected void r0() {

    }
    private EditText titleEdit;
    private EditText contentEdit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiu_zhi_shi_window);
        q0();
        o0();
        // Both fields are assigned before the commit listener can run, since that listener reads
        // both.
        titleEdit=I(R.id.title);

        J(R.id.closebtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QiuZhiShiWindow.this.finish();
            }
        });
        contentEdit=I(R.id.content);
        J(R.id.commit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title=titleEdit.getText().toString();
                String content=contentEdit.getText().toString();
                // If either field is empty, the request is blocked with the empty_error string; a
                // field of only spaces is not empty for TextUtils.isEmpty and is submitted.
                if(TextUtils.isEmpty(title)||TextUtils.isEmpty(content)){
                    g0(R.string.empty_error);
                    return;
                }
                if(!DemoApplication.getInstance().isUrlConfigured()){
                    LoginActivity.startLogin(b);
                    return;
                }
                UserApi.submitQuestion(title,content, new ResponseCallback() {
                    @Override
                    public void onResponse(int code, String msg, Boolean click) {
                        // When click is false the window stays open, so the user can edit the text
                        // and retry.
                        if(click){
                            h0("提交成功，该知识上架后将通知您");
                            QiuZhiShiWindow.this.finish();
                        }
                    }
                });
            }
        });

    }
}
