/*
 * Lets the user change their nickname on a blurred overlay. The UserInfoBean arrives under
 * AppConstants.USER_DATA_KEY; its display name becomes the hint, and its avatar fills the head
 * image. Saving sends only the new nickname through UserApi.updateUserField, writes it into the
 * same bean on success, and passes the bean on before finishing. Taps on the avatar or the
 * change-head control open PhotoSelectWindow with that bean.
 */
package com.am1105.sdkx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;

import app.common.AppConstants;
import app.common.CommonUtils;

import callback.ResponseCallback;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;

import transition.TransitionHelper;

import zuo.biao.library.base.BlurActivity;
import zuo.biao.library.observer.UserInfoBean;

public class ModifyNickActivity extends BlurActivity implements View.OnClickListener {

    private EditText nickEdit;
    private UserInfoBean userInfo;
    private ImageView headImage;

    /**
     * The context is cast to Activity to capture a blur of the calling screen before the intent is
     * built, so it must be an Activity.
     */
    public static Intent createIntent(Context context, UserInfoBean userInfoBean) {
        BlurActivity.z = new TransitionHelper().captureBlur((Activity) context, true);
        return new Intent(context, ModifyNickActivity.class).putExtra(AppConstants.USER_DATA_KEY, userInfoBean);
    }


    @Override
    protected void C(UserInfoBean userInfo) {
        this.userInfo = userInfo;
        com.bumptech.glide.Glide.with(b).load(userInfo.avatar).placeholder(R.drawable.headimg_new).into(headImage);
    }

    @Override
    protected int n0() {
        return R.id.layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nick);

        userInfo = (UserInfoBean) getIntent().getSerializableExtra(AppConstants.USER_DATA_KEY);

        initView();

        // Without user data the views exist, but the hint and avatar are left unset and no extra
        // setup runs.
        if (userInfo == null) {
            return;
        }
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

        nickEdit = I(R.id.phoneEdit);
        AppCompatButton saveBtn = J(R.id.saveBtn, this);
        headImage = J(R.id.headImg, this);

        J(R.id.changeHead, this);
    }

    public void initData() {
        nickEdit.setHint(CommonUtils.getDisplayName(userInfo));
        com.bumptech.glide.Glide.with(b).load(userInfo.avatar).placeholder(R.drawable.headimg).into(headImage);
    }

    public void initEvent() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.saveBtn) {
            final String nick = nickEdit.getText().toString();
            // An empty nickname is rejected with a prompt before any request is made.
            if (TextUtils.isEmpty(nick)) {
                h0("请输入新的昵称");
                return;
            }

            e0("");
            // Only the nickname is sent; the other fields go as empty strings and null.
            UserApi.updateUserField(nick, "", "", "", null, new ResponseCallback() {

                @Override
                public void onResponse(int statusCode, final String response, Boolean succeed) {
                    H();
                    if (succeed) {
                        h0("修改成功");
                        // The local bean is changed only after the server accepts the new
                        // nickname.
                        userInfo.aliasname = nick;
                        Y(userInfo);
                        finish();
                    } else {
                        h0(response);
                    }
                }
            });
        } else if (v.getId() == R.id.headImg || v.getId() == R.id.changeHead) {
            m0(PhotoSelectWindow.createIntent(O(), userInfo), false);
        }
    }
}
