/*
 * Collects a class name and a remark and sends them with UserApi.applyClass. On success it clears
 * both fields, sets RESULT_OK and closes, so a caller waiting for a result can react. Both fields
 * are required: an empty one shows R.string.empty_error and nothing is sent.
 */
package com.am1105.sdkx.activity.newui;

import callback.ResponseCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;

import util.Logger;

import zuo.biao.library.base.BaseActivity;

public class JoinClassActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, JoinClassActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_class);
        initViews();
        initData();
        // setupSubmit runs after initViews, which binds the two EditText fields the submit handler
        // reads.
        setupSubmit();
    }

    private EditText classNameEdit;
    private EditText remarkEdit;

    public void setupSubmit() {
        J(R.id.submitBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String className = classNameEdit.getText().toString();
                String remark = remarkEdit.getText().toString();
                if (TextUtils.isEmpty(className) || TextUtils.isEmpty(remark)) {
                    g0(R.string.empty_error);
                    return;
                }

                e0("提交中...");
                UserApi.applyClass(className, remark, new ResponseCallback() {
                    @Override
                    public void onResponse(int requestCode, String responseBody, Boolean isSuccess) {
                        H();
                        Logger.debug("addClass: " + responseBody);
                        if (isSuccess) {
                            h0("提交成功，等待审核中");
                            classNameEdit.setText("");
                            remarkEdit.setText("");

                            // 设置返回值
                            setResult(Activity.RESULT_OK);
                            finish();

                        } else {
                            // A body naming an unknown class (没有此班级) is replaced by a prompt to
                            // enter a correct class number; any other body is shown as is.
                            if (responseBody.contains("没有此班级")) {
                                responseBody = "请输入正确的班级号";
                            }
                            // Bodies of 100 or more characters produce no message at all.
                            if (responseBody.length() < 100) {
                                h0(responseBody);
                            }
                        }
                    }
                });
            }
        });

    }

    public void initViews() {//初始化控件
        //head
        J(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        classNameEdit = I(R.id.classNameEdit);
        // The remark text comes from the field with id liuyanEdit.
        remarkEdit = I(R.id.liuyanEdit);
    }

    public void initData() {

    }
}
