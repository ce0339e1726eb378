/*
 * A screen that shows whether WeChat and QQ are bound, and binds or unbinds them. A row that is
 * not bound starts a ShareSDK authorization; on completion, bindThirdAccount sends a 1037 bind
 * request. A bound row opens a panel whose confirm button sends a 1038 unbind request. A
 * successful bind or unbind sets RESULT_OK and finishes, while the back button sets
 * RESULT_CANCELED. The row state fields, the selected account and the bind fields are shared
 * between the click handlers, the authorization callbacks and onResponse.
 */
package com.am1105.sdkx.activity;

import callback.ResponseCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;

import util.Logger;

import java.util.HashMap;
import java.util.List;

import app.common.AppConstants;
import app.common.ResponseParser;
import app.storage.SettingsStore;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

/**
 * 第三方绑定
 */

public class ThirdBindActivity extends BaseActivity implements ResponseCallback, View.OnClickListener {

    /**
     * Both states start at 10 and become 20 when refreshBindState finds a binding for that
     * platform. onClick authorizes when the state is 10 and shows the unbind panel otherwise.
     */
    private int weixinState = 10,
            qqState = 10;
    /**
     * selectedAccount is set when a bound row is tapped and is read by the confirm button. It
     * stays null if no bound row was tapped.
     */
    private UserInfoBean.ThirdpartyBinding weixinAccount, qqAccount, selectedAccount;
    private UserInfoBean userInfo;
    private RelativeLayout bindLayout;
    private TextView wxText, qqText, nickNameText;
    private ImageView bindIcon;

    /**
     * Sent with the bind request and saved to SettingsStore on success. The WeChat path sets 20
     * and the QQ completion sets 30; before either, it holds 10.
     */
    int bindType = 10;

    /**
     * Filled from the platform database in an authorization callback, just before bindThirdAccount
     * sends them.
     */
    String thirdNickName = "",
            thirdUserId = "",
            thirdUserIcon = "";

    public static Intent createIntent(Context context, UserInfoBean userInfo) {
        return new Intent(context, ThirdBindActivity.class).putExtra(AppConstants.USER_DATA_KEY, userInfo);
    }

    private void showBindLayout() {
        bindLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_bind);

        J(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // Without user info, onCreate returns before the views are looked up and before the row
        // and confirm listeners are registered, so only the back button responds.
        userInfo = (UserInfoBean) getIntent().getSerializableExtra(AppConstants.USER_DATA_KEY);
        if (userInfo == null) {
            return;
        }

        initViews();
        refreshBindState();
        setConfirmListener();
    }

    /**
     * Both labels are reset first, then each binding in the list marks its row by type. A type
     * equal to requestCodeCamera marks WeChat and one equal to requestCodeAlbum marks QQ; other
     * types are ignored. If two entries share a type, the later one becomes the stored account.
     * The row click listeners are registered only after the states are computed.
     */
    public void refreshBindState() {
        wxText.setText("未绑定");
        qqText.setText("未绑定");

        List<UserInfoBean.ThirdpartyBinding> thirdpartyAccountList = userInfo.thirdpartyAccountList;
        if (thirdpartyAccountList != null) {
            for (UserInfoBean.ThirdpartyBinding binding : thirdpartyAccountList) {
                int thirdpartyBindType = binding.thirdpartyBindType;
                if (thirdpartyBindType == AppConstants.requestCodeCamera) {
                    wxText.setText("已绑定");
                    weixinState = 20;
                    weixinAccount = binding;
                } else if (thirdpartyBindType == AppConstants.requestCodeAlbum) {
                    qqText.setText("已绑定");
                    qqState = 20;
                    qqAccount = binding;
                }
            }
        }

        J(R.id.weixin, this);
        J(R.id.qq, this);
    }

    public void setConfirmListener() {
        J(R.id.confirmBtn, this);
    }

    public void initViews() {
        wxText = I(R.id.wxtext);
        qqText = I(R.id.qqtext);

        nickNameText = I(R.id.nickName);
        bindIcon = I(R.id.jiebangImg);
        bindLayout = I(R.id.jiebangLayout);

    }

    @Override
    public void onResponse(int requestType, String url, Boolean resultOfObject) {
        // Request code 1038 answers an unbind, which counts as done only when the reply succeeds
        // and its content is true. Code 1037 answers a bind, and on success it stores the bindType
        // used for that request.
        switch (requestType) {
            case 1038:
                H();
                if (resultOfObject) {
                    if (ResponseParser.isContentTrue(url)) {
                        h0("解绑成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        h0("解绑失败");
                    }
                } else {
                    h0(url);
                }
                break;
            case 1037:
                H();
                if (resultOfObject) {
                    h0("绑定成功");
                    SettingsStore.getInstance().setBind(bindType);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    h0(url);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixin:
                // State 20 is set together with the account in refreshBindState, so the null check
                // only guards the nickname text. selectedAccount then points the confirm button at
                // this row's binding.
                if (weixinState == 10) {
                    authorizeWechat();
                } else {
                    bindIcon.setBackgroundResource(R.drawable.weixinyuan);
                    if (weixinAccount != null) {
                        nickNameText.setText(weixinAccount.thirdpartyNickName);
                    }

                    selectedAccount = weixinAccount;
                    showBindLayout();
                }

                break;
            case R.id.qq:
                if (qqState == 10) {
                    authorizeQQ();
                } else {
                    bindIcon.setBackgroundResource(R.drawable.qqyuan);
                    if (qqAccount != null) {
                        nickNameText.setText(qqAccount.thirdpartyNickName);
                    }

                    selectedAccount = qqAccount;
                    showBindLayout();
                }

                break;

            case R.id.confirmBtn: // 解除绑定
                // Unbinding uses the account id and type that the server reported for the selected
                // binding. Without a selection the screen is closed instead.
                if (selectedAccount != null) {
                    e0("");
                    UserApi.unbindThirdParty(selectedAccount.thirdpartyAccount, selectedAccount.thirdpartyBindType,
                            1038, this);
                } else {
                    h0("出现错误，请稍后重试");
                    finish();
                }

                break;
        }
    }

    /**
     * The check returns early when ShareSDK reports the QQ client as not valid. An existing
     * authorization is removed so that a fresh one is obtained. The listener is set before
     * showUser(null), and the outcome arrives in onComplete, onError or onCancel; only onComplete
     * goes on to bind.
     */
    protected void authorizeQQ() {
        Platform plat = ShareSDK.getPlatform(QQ.NAME);
        if (!plat.isClientValid()) {
            h0("您没有安装QQ，无法授权");
            return;
        } else {
            e0("");
            if (plat.isAuthValid()) {
                plat.removeAccount(true);
            }

            plat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    H();
                    Logger.log("ShareSDK", "onComplete ---->  授权成功");
                    // The id, icon and nickname are read from the platform database after
                    // authorization, and bindType is set to 30 before the bind request is sent.
                    thirdUserId = platform.getDb().getUserId();
                    thirdUserIcon = platform.getDb().getUserIcon();
                    thirdNickName = platform.getDb().getUserName();
                    bindType = 30;
                    bindThirdAccount();
                }

                @Override
                public void onError(Platform arg0, int arg1, Throwable arg2) {
                    H();
                    // error details are built but not logged
                    new StringBuilder().append("onError ---->  授权失败").append(arg2.toString());
                    new StringBuilder().append("onError ---->  授权失败").append(arg2.getStackTrace().toString());
                    new StringBuilder().append("onError ---->  授权失败").append(arg2.getMessage());
                    h0("授权失败");
                }

                @Override
                public void onCancel(Platform arg0, int arg1) {
                    H();
                    h0("您已取消授权");
                }
            });
            plat.SSOSetting(false);
            plat.showUser(null);
        }
    }

    /**
     * Follows the same sequence as authorizeQQ for WeChat. bindType is set to 20 both before the
     * flow starts and again in onComplete.
     */
    protected void authorizeWechat() {
        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        if (!plat.isClientValid()) {
            h0("您没有安装微信，无法授权");
            return;
        } else {
            if (plat.isAuthValid()) {
                plat.removeAccount(true);
            }

            bindType = 20;   //微信
            e0("");

            plat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    H();
                    Logger.log("ShareSDK", "onComplete ---->  授权成功");
                    thirdUserId = platform.getDb().getUserId();
                    thirdUserIcon = platform.getDb().getUserIcon();
                    thirdNickName = platform.getDb().getUserName();
                    bindType = 20;
                    bindThirdAccount();
                }

                @Override
                public void onError(Platform arg0, int arg1, Throwable arg2) {
                    H();
                    // error details are built but not logged
                    new StringBuilder().append("onError ---->  授权失败").append(arg2.toString());
                    new StringBuilder().append("onError ---->  授权失败").append(arg2.getStackTrace().toString());
                    new StringBuilder().append("onError ---->  授权失败").append(arg2.getMessage());
                    h0("授权失败");
                }

                @Override
                public void onCancel(Platform arg0, int arg1) {
                    H();
                    h0("您已取消授权");
                }
            });
            plat.SSOSetting(false);
            plat.showUser(null);
        }
    }

    /**
     * Sends the fields captured by the last authorization together with bindType under request
     * code 1037; the reply is handled in onResponse.
     */
    private void bindThirdAccount() {
        e0("");
        UserApi.bindThirdParty(thirdUserId, thirdUserIcon, bindType,
                thirdNickName, 1037, this);
    }
}
