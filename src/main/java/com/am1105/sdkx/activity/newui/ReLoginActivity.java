/*
 * Re-login screen for a user saved in SettingsStore. It shows the saved user's name. The re-login
 * button, once the agreement check from XieYiCheckActivity passes, logs in again with the saved
 * phone number through UserApi.bindPhoneLogin. On success it opens NewFirstActivity; on failure it
 * shows the returned error. If there is no saved user or no phone number, the user is sent to
 * LoginTypeActivity instead.
 */
package com.am1105.sdkx.activity.newui;

import callback.ResponseCallback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import app.common.CommonUtils;
import app.common.ClickThrottle;
import app.storage.SettingsStore;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.application.DemoApplication;
import com.am1105.sdkx.view.CircleImageView;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

public class ReLoginActivity extends XieYiCheckActivity implements View.OnClickListener {
	private UserInfoBean userInfo;
	private TextView nameView;
	private View progressBar;
	private Animation loadingAnimation;


	private void autoLogin() {
        // A null user and an empty phone number both lead to the other-login branch.
        if(userInfo != null && !TextUtils.isEmpty(userInfo.telphone)){
            //自动登录
            progressBar.setVisibility(View.VISIBLE);
            progressBar.startAnimation(loadingAnimation);
            UserApi.bindPhoneLogin(userInfo.telphone,new ResponseCallback() {
                @Override
                public void onResponse(int code, String error, Boolean success) {
                    // The spinner is stopped before the outcome is checked, so it stops on both
                    // success and failure.
                    progressBar.clearAnimation();
                    progressBar.setVisibility(View.INVISIBLE);
                    if(success){
                        // When b is null, the next screen is started from the application context.
                        // That requires FLAG_ACTIVITY_NEW_TASK, because the start does not come
                        // from an activity.
                        if(b == null){
                            Intent intent = NewFirstActivity.createNotifyIntent(DemoApplication.getInstance(), true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            DemoApplication.getInstance().startActivity(intent);
                        }else{
                            g0(R.string.login_succeed);
                            Intent intent = NewFirstActivity.createNotifyIntent(b, true);
                            j0(intent);
                            ((BaseActivity)O()).X();
                        }
                    }else{
                        h0(error);
                    }
                }

            });
        }else{
            h0("请选择其他登录方式");
            j0(new Intent(b, LoginTypeActivity.class));
            // Finishing after the launch keeps this screen out of the back stack.
            finish();
        }
	}

	public void loadUserInfo() {
		userInfo = SettingsStore.getInstance().getUserInfo();
		if (userInfo != null) {
			nameView.setText(CommonUtils.getDisplayName(userInfo));

		}
		// Defaults to false when the launch intent has no "refreshFlag" extra.
		boolean refreshFlag = getIntent().getBooleanExtra("refreshFlag", false);
		if (refreshFlag) {
			((BaseActivity)O()).X();
		}
	}

	/**init***/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_re_login);
		b0(false);
		initViews();
		loadUserInfo();
		initListener();
	}

	public void initViews() {
		super.initViews();
		J(R.id.otherLoginBtn,this);
		J(R.id.reLoginBtn,this);
		J(R.id.closebtn,this);
		CircleImageView headerView = I(R.id.header);
		nameView = I(R.id.name);

		progressBar = I(R.id.progressBar);
		loadingAnimation = AnimationUtils.loadAnimation(b, R.anim.base_loading_ani);
		// Stays hidden until autoLogin starts the request.
		progressBar.setVisibility(View.INVISIBLE);
	}

	public void initListener() {


	}


	@Override
	public void onClick(View v) {
		// The throttle applies to all three buttons, so a quick second tap on any of them is
		// ignored.
		if (ClickThrottle.isFastClick()) {
			return;
		}
		switch (v.getId()){
			case  R.id.otherLoginBtn:
				// Leaves this screen for good by finishing it after the login-type screen opens.
				j0(new Intent(b, LoginTypeActivity.class));
				finish();
				break;
			case  R.id.reLoginBtn:
				boolean isExit = ensureAgreed(new AgreementCallback() {
					@Override
					public void onAgreed() {
						autoLogin();
					}
				});
				// When ensureAgreed returns false, autoLogin is left to onAgreed; otherwise it
				// runs right away.
				if(!isExit){
					return;
				}
				autoLogin();
				break;
			case R.id.closebtn:
				finish();
				break;
		}

	}
}
