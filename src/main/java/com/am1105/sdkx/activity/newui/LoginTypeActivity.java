/*
 * Login chooser that sends phone, register and mail login to other screens and runs QQ and WeChat
 * login in place. A third-party login first authorizes through ShareSDK and stores the account's
 * id, icon and name along with loginType. It then asks the server whether that account is bound
 * (tag 1025). A bound account logs in straight away through bindThirdPartyAccount with an empty
 * phone and code (tag 1026). An unbound one goes to the bind-phone screen, whose phone and sms
 * extras feed the same call.
 */
package com.am1105.sdkx.activity.newui;

import callback.ResponseCallback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.sdkx.activity.loginabout.RegistActivity;
import com.am1105.sdkx.application.DemoApplication;

import java.util.HashMap;

import app.common.ClickThrottle;
import app.common.ResponseParser;
import app.storage.SettingsStore;

import zuo.biao.library.base.BaseActivity;

public class LoginTypeActivity extends XieYiCheckActivity implements View.OnClickListener, ResponseCallback {

	/**
	 * Starts at 10. QQ sets 30 and WeChat sets 20 before loginServer reads it, and a successful
	 * bind stores the value through setBind.
	 */
	int loginType = 10;
	String userName = "";
	String userId = "";
	String userIcon = "";

	private void onLoginSuccess() {
		g0(R.string.login_succeed);

		if (b == null) {
			Intent intent = NewFirstActivity.createNotifyIntent(DemoApplication.getInstance(), true);
			// Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK,
			// since there is no activity task to join.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			DemoApplication.getInstance().startActivity(intent);
		} else {
			j0(NewFirstActivity.createNotifyIntent(b, true));
			((BaseActivity) O()).X();
		}

		// Reached on both branches, so this screen always closes after a successful login.
		finish();

	}

	public void refreshIfRequested() {
		// Callers opt in with a boolean "refreshFlag" extra; if the extra is missing, it counts as
		// false.
		boolean refreshRoomList = getIntent().getBooleanExtra("refreshFlag", false);
		if (refreshRoomList) {
			((BaseActivity) O()).X();
		}
	}

	public void initData() {

	}

	public void initClickListeners() {
		initViews();
		J(R.id.phoneLoginBtn, this);
		J(R.id.toRegistBtn, this);
		J(R.id.WXLogin, this);
		J(R.id.QQLogin, this);
		J(R.id.mailLogin, this);
		J(R.id.closebtn, this);
	}

	protected void loginQq() {
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		if (qq != null && qq.isClientValid()) {
			e0("拉起QQ中");
			// Dropping a saved authorization makes showUser ask for a fresh one, so the callback
			// receives the current account's data.
			if (qq.isAuthValid()) {
				qq.removeAccount(true);
			}
			qq.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onCancel(Platform platform, int i) {
					H();
					h0("您已取消登录");
				}

				@Override
				public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
					H();
					new StringBuilder().append("onComplete ---->  登录成功").append(platform.getDb().exportData());
					// Filled from the SDK's user store. loginServer and loginWithPhone read these
					// fields later, so they must be set before loginServer is called.
					userId = platform.getDb().getUserId();
					userIcon = platform.getDb().getUserIcon();
					userName = platform.getDb().getUserName();
					loginType = 30;
					loginServer();
				}

				@Override
				public void onError(Platform platform, int i, Throwable throwable) {
					H();
					new StringBuilder().append("onError ---->  登录失败").append(throwable.getMessage());
					h0("授权失败");
				}
			});
			qq.SSOSetting(false);
			qq.showUser(null);
		} else {
			h0("您没有安装QQ，无法使用");
		}
	}

	private static final int bind_phone_request = 12345;
	private static final int loginByVerify_result_tag = 1025;
	private static final int bindRegister_result_tag = 1026;

	void loginServer() {
		e0("登录中...");
		// The reply arrives in onResponse under loginByVerify_result_tag (1025).
		UserApi.queryBindStatus(loginType, userId, loginByVerify_result_tag, this);
	}

	public void loginWithPhone(String phoneNumber, String verifyString) {
		// Called with an empty phone and code for an account that is already bound, or with the
		// values returned by the bind-phone screen.
		UserApi.bindThirdPartyAccount(phoneNumber, verifyString, userId, userIcon, loginType, userName, bindRegister_result_tag, this);
	}

	@Override
	public void onResponse(int requestCode, String msg, Boolean result) {
		switch (requestCode) {
			case loginByVerify_result_tag:
				if (result) {
					// msg carries the bind status; true skips the phone-binding step.
					boolean isBound = ResponseParser.parseBooleanContent(msg);
					if (isBound) {
						loginWithPhone("", "");
					} else {

						// When O() returns null, the bind screen cannot be started, so the user is
						// told to choose another login method.
						if (O() == null) {
							h0("快捷登录失败，请切换其他登录方式");
						} else {
							// onActivityResult below handles bind_phone_request (12345) and reads
							// the phone and sms extras.
							O().startActivityForResult(LoginActivity.getBindIntent(O(), true), bind_phone_request);
						}
						H();

					}
				} else {
					H();
					h0(msg);
				}
				break;
			case bindRegister_result_tag:
				H();
				if (result) {
					// Records the bound platform (20 or 30) before moving on to the home screen.
					SettingsStore.getInstance().setBind(loginType);
					onLoginSuccess();
				} else {
					h0(msg);
				}
				break;
			default:
				break;
		}

	}

	protected void loginWechat() {
		final Platform qq = ShareSDK.getPlatform(Wechat.NAME);
		if (qq != null && qq.isClientValid()) {
			if (qq.isAuthValid()) {
				qq.removeAccount(true);
			}
			// Set before authorizing as well as in onComplete, so loginType is already 20 from the
			// start of a WeChat attempt.
			loginType = 20;
			e0("拉起微信中");
			qq.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onCancel(Platform platform, int i) {
					H();
					h0("您已取消登录");
				}

				@Override
				public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
					H();
					new StringBuilder().append("onComplete ---->  登录成功").append(platform.getDb().exportData());
					userId = platform.getDb().getUserId();
					userIcon = platform.getDb().getUserIcon();
					userName = platform.getDb().getUserName();
					loginType = 20;
					loginServer();
				}

				@Override
				public void onError(Platform platform, int i, Throwable throwable) {
					H();
					new StringBuilder().append("onError ---->  登录失败").append(throwable.getMessage());
					h0("授权失败");
				}
			});
			qq.SSOSetting(false);
			qq.showUser(null);
		} else {
			h0("您没有安装微信，无法使用");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply that carries data goes on to bind. A cancelled bind screen ends
		// the flow here, and each extra may be null if the screen did not set it.
		if (requestCode == bind_phone_request && resultCode == RESULT_OK) {
			if (data != null) {
				loginWithPhone(data.getStringExtra("phone"), data.getStringExtra("sms"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Drops taps that ClickThrottle judges too close together, so one quick double tap cannot
		// start two logins.
		if (ClickThrottle.isFastClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.phoneLoginBtn:
				j0(LoginActivity.getBindIntent(b, false));
				break;
			case R.id.toRegistBtn:
				j0(RegistActivity.newIntent(b));
				break;
			case R.id.QQLogin:
				// If ensureAgreed returns false, the login is left to onAgreed; on true it runs
				// right away.
				if (!ensureAgreed(new XieYiCheckActivity.AgreementCallback() {
					@Override
					public void onAgreed() {
						loginQq();
					}
				})) return;
				loginQq();
				break;
			case R.id.WXLogin:
				// Uses the same agreement gate as QQ: WeChat login runs now, or later from
				// onAgreed.
				if (!ensureAgreed(new XieYiCheckActivity.AgreementCallback() {
					@Override
					public void onAgreed() {
						loginWechat();
					}
				})) return;
				loginWechat();
				break;
			case R.id.mailLogin:
				j0(MailLoginActivity.createIntent(b));
				break;
			case R.id.closebtn:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_type);
		b0(false);
		// Called after setContentView so the six buttons exist; initClickListeners calls initViews
		// before binding them.
		initClickListeners();
		refreshIfRequested();
		initData();

	}
}
