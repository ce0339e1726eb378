/*
 * Settings screen that shows the user passed in the intent and routes each row to its own screen.
 * onCreate binds the rows in initViews, then fills the labels through showUserInfo only when a
 * user was supplied. Rows that need an account first check DemoApplication.isUrlConfigured and go
 * to LoginActivity.startLogin when it is false; rows such as aboutUsBtn, beianLayout and netBtn
 * skip that check. Logout is confirmed through a PermissionDialog, and returning from third-party
 * binding refetches the user with code 1004, handled in onResponse.
 */
package com.am1105.sdkx.activity;

import callback.ResponseCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.common.AppConstants;
import app.common.CommonUtils;
import app.common.ResponseParser;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiUrls;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.sdkx.activity.newui.EmailModifyActivity;
import com.am1105.sdkx.activity.newui.ServerSettingActivity;
import com.am1105.sdkx.application.DemoApplication;

import dialog.PermissionDialog;
import util.ActivityNavigator;
import transition.TransitionHelper;

import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.base.BlurActivity;
import zuo.biao.library.observer.UserInfoBean;

/**设置
 */
public class SettingActivity extends BlurActivity implements View.OnClickListener, PermissionDialog.PermissionDialogListener, ResponseCallback {

    /**
     * context must be an Activity because it is cast for captureBlur. The capture goes into a
     * static BlurActivity field, so each call replaces the previous one.
     */
    public static Intent newIntent(Context context, UserInfoBean user) {
        BlurActivity.z = new TransitionHelper().captureBlur((Activity) context, true);
        return new Intent(context, SettingActivity.class)
                .putExtra(AppConstants.USER_DATA_KEY, user);
    }

    //UI显示区（开始）<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    private Button logoutBtn;
    private UserInfoBean mUserInfo;
    private TextView stateValue, phoneNumValue, emailValue, thirdAccountValue;
    private View clearUserLayout;
    private NestedScrollView scrollView;
    /**刷新用户信息显示
     */
    public void refreshUserInfo() {
        showUserInfo();
    }

    /**
     * Needs mUserInfo and every label view set, so it runs only after initViews with a non-null
     * user. stateValue's text is read back by the setPsdLayout click to build the password
     * screen's title.
     */
    void showUserInfo() {
        thirdAccountValue.setText("未绑定");
        List<UserInfoBean.ThirdpartyBinding> thirdAccountList = mUserInfo.thirdpartyAccountList;
        if (thirdAccountList != null) {
            if (thirdAccountList.size() > 0)
                thirdAccountValue.setText("已绑定");
        }
        stateValue.setText(mUserInfo.setPsd ? "修改" : "未设置");
        // Numbers of at least 8 characters keep the first 3 characters and everything from index
        // 7: 12345678901 becomes 123****8901, and 12345678 becomes 123****8. Shorter or null
        // numbers leave the label as it was.
        if (mUserInfo.telphone != null && mUserInfo.telphone.length() >= 8)
            phoneNumValue.setText(mUserInfo.telphone.substring(0, 3) + "****" + mUserInfo.telphone.substring(7));
        if (mUserInfo.email != null)
            emailValue.setText(mUserInfo.email);
        else
            emailValue.setText("未设置");

        logoutBtn.setVisibility(View.VISIBLE);
    }


    //UI显示区（结束）<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    @Override
    protected int n0() {
        return R.id.layout;
    }

    @Override
    protected void C(UserInfoBean user) {
        mUserInfo = user;
        showUserInfo();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 matches the request started for ThirdBindActivity. After binding, user info is
        // fetched again with code 1004 and handled in onResponse.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            e0("刷新绑定信息中...");
            UserApi.getUserInfo(1004, SettingActivity.this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.moreSetting) {
            // Showing or hiding the row changes the content height, so the scroll to the bottom is
            // posted to run after the next layout pass, when the new height applies.
            clearUserLayout.setVisibility(clearUserLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 设置NestedScrollView向下滚动
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        } else if (id == R.id.loginOutBtn) {
            // Dialog type 0 is the value onDialogResult checks before logging out.
            new PermissionDialog(b, "退出登录", "确定退出登录？", true, 0, this).show();
        } else if (id == R.id.clearCacheLayout) {
            if (!DemoApplication.getInstance().isUrlConfigured()) {
                LoginActivity.startLogin((BaseActivity) O());
                return;
            }
            j0(ClearCacheActivity.newIntent(SettingActivity.this));
        } else if (id == R.id.clearUser) {
            if (!DemoApplication.getInstance().isUrlConfigured()) {
                LoginActivity.startLogin((BaseActivity) O());
                return;
            }
            j0(ClearUserActivity.newIntent(SettingActivity.this));
        } else if (id == R.id.setPsdLayout) {
            if (!DemoApplication.getInstance().isUrlConfigured()) {
                LoginActivity.startLogin((BaseActivity) O());
                return;
            }
            // Builds the title from the label: 修改 gives 修改密码, and 未设置 loses 未 to give 设置密码.
            String title = stateValue.getText().toString();
            title = title.replace("未", "");
            title += "密码";
            j0(SetOrChangePsdActivity.newIntent(SettingActivity.this, title, mUserInfo));
        }else if (id == R.id.accountLayout) {
            if (!DemoApplication.getInstance().isUrlConfigured()) {
                LoginActivity.startLogin((BaseActivity) O());
                return;
            }
            j0(AccountActivity.newIntent(SettingActivity.this, mUserInfo));

        }else if (id == R.id.businessBtn) {
            if (!DemoApplication.getInstance().isUrlConfigured()) {
                LoginActivity.startLogin((BaseActivity) O());
                return;
            }
            j0(BusinessActivity.createIntent(SettingActivity.this));

        }else if (id == R.id.aboutUsBtn) {
            j0(AboutUsActivity.newIntent(SettingActivity.this));

        }else if (id == R.id.protacalBtn) {
            j0(ProtocalActivity.createIntent(b, ProtocalActivity.privacyPolicyTitle, true));

        }else if (id == R.id.userPBtn) {
            j0(ProtocalActivity.createIntent(b, ProtocalActivity.protocolTitleTwo, true));

        }else if (id == R.id.beianLayout) {
            ActivityNavigator.openUrl(SettingActivity.this, "https://beian.miit.gov.cn");


        }else if (id == R.id.changePhoneNumLayout) {
            if (!DemoApplication.getInstance().isUrlConfigured()) {
                LoginActivity.startLogin((BaseActivity) O());
                return;
            }
            j0(ModifyPhoneActivity.newIntent(b, mUserInfo));

        }else if (id == R.id.changeEmailLayout) {
            if (!DemoApplication.getInstance().isUrlConfigured()) {
                LoginActivity.startLogin((BaseActivity) O());
                return;
            }
            j0(EmailModifyActivity.getStartIntent(b, mUserInfo));

        }else if (id == R.id.netBtn) {
            j0(ServerSettingActivity.newIntent(SettingActivity.this, ApiUrls.baseUrl, ApiUrls.testServerUrl));
        }else if(id==R.id.ThirdAccountLayout){
            if (!DemoApplication.getInstance().isUrlConfigured()) {
                LoginActivity.startLogin((BaseActivity) O());
                return;
            }

            // Request code 1000 is the one onActivityResult checks before refetching the bindings.
            k0(ThirdBindActivity.createIntent(b, mUserInfo), 1000);

        }else if(id==R.id.userInfoBtn){
            if (!DemoApplication.getInstance().isUrlConfigured()) {
                LoginActivity.startLogin((BaseActivity) O());
                return;
            }
            j0(UserInfoActivity.newIntent(SettingActivity.this, mUserInfo));
        }




    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView precedes initViews so view lookups succeed, and initViews precedes
        // refreshUserInfo so the labels exist. Without a user, the screen stays unfilled and
        // onInitFinished is skipped.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        mUserInfo = (UserInfoBean) getIntent().getSerializableExtra(AppConstants.USER_DATA_KEY);
        initViews();
        if (mUserInfo == null)
            return;
        refreshUserInfo();
        onInitFinished();
    }

    /**
     * Empty hook called at the end of onCreate, and only when a user was supplied.
     */
    public void onInitFinished() {

    }

    @Override
    public void onDialogResult(int type, boolean result) {
        // Cancelled dialogs are ignored, and only a confirmed type 0 logs out through
        // UserApi.logoutAndRedirect.
        if (!result)
            return;
        if (type == 0) {
            UserApi.logoutAndRedirect(b);

        }
    }

    @Override
    public void onResponse(int responseCode, String result, Boolean data) {
        // Only the 1004 refetch from onActivityResult is handled. data is an unboxed Boolean, and
        // on success the parsed user replaces mUserInfo before being passed to Y.
        if (responseCode == 1004) {//获取用户信息
            H();
            if (data) {
                mUserInfo = ResponseParser.parseUserInfo(result);
                Y(mUserInfo);
            }
        }
    }

    /**初始化控件*/
    public void initViews() {
        //返回按钮
        J(R.id.backBtn,v -> finish());

        TextView versionValue = I(R.id.versionValue);
        versionValue.setText(CommonUtils.getVersionName(SettingActivity.this));

        // Most row ids are passed to J with this activity, and onClick dispatches on the same ids.
        // The views returned for loginOutBtn and clearUser are kept for later visibility changes.
        J(R.id.aboutUsBtn,this);
        J(R.id.beianLayout,this);

        J(R.id.moreSetting,this);
        J(R.id.businessBtn,this);

        J(R.id.netBtn,this);
        J(R.id.userInfoBtn,this);
        J(R.id.versionLayout,v -> {
            h0(String.format("当前是%s版本",CommonUtils.getVersionName(SettingActivity.this)));
        });
        logoutBtn=J(R.id.loginOutBtn,this);
        J(R.id.setPsdLayout,this);
        J(R.id.clearCacheLayout,this);
        J(R.id.accountLayout,this);
        J(R.id.protacalBtn,this);
        J(R.id.userPBtn,this);

        clearUserLayout=J(R.id.clearUser,this);
        J(R.id.changePhoneNumLayout,this);
        J(R.id.changeEmailLayout,this);
        J(R.id.ThirdAccountLayout,this);


        stateValue = I(R.id.stateValue);
        phoneNumValue = I(R.id.phoneNum);
        emailValue = I(R.id.emailAddress);
        thirdAccountValue = I(R.id.ThirdAccountState);
        scrollView = I(R.id.scrollView);

        View netChangeLayout = I(R.id.netChange);
        // The netChange row is visible only while ApiUrls.debugEnabled is true.
        netChangeLayout.setVisibility(ApiUrls.debugEnabled ? View.VISIBLE : View.GONE);
    }



}
