package com.am1105.sdkx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.am1105.sdkx.R;

import app.common.AppConstants;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

/**
 *账号信息：显示手机号，并提供修改手机号与第三方账号绑定入口
 */
@Deprecated
public class AccountActivity extends BaseActivity implements View.OnClickListener {

	private UserInfoBean userInfo;

	private TextView phoneText;

	/**
	 * @param context
	 * @param userInfo
	 * @return
	 */
	public static Intent newIntent(Context context, UserInfoBean userInfo) {
		return new Intent(context, AccountActivity.class).putExtra(AppConstants.USER_DATA_KEY, userInfo);
	}
	//Activity跳转<<<<<<<<<<<<<<<<<<<<<<<<<<<<

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);

		//获取控件
		J(R.id.backBtn, new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		userInfo = (UserInfoBean) getIntent().getSerializableExtra(AppConstants.USER_DATA_KEY);
		//获取数据
		if (userInfo == null) {
			// Without user data the screen stays open, but q0, o0 and p0 never run. That leaves
			// phoneText unset and no row click listeners registered.
			return;
		}

		q0();
		o0();
		p0();
	}



	public void q0() {
		phoneText = I(R.id.phoneText);
		J(R.id.phonelayout, this);
		J(R.id.thirdAccountLayout, this);
	}

	public void o0() {
		showPhone();
	}

	public void p0() {
	}

	@Override
	public void onClick(View view) {
		// Both rows forward the current userInfo: the one from the launching intent, or the latest
		// one passed to C.
		switch (view.getId()) {
			case R.id.phonelayout:
				j0(ModifyPhoneActivity.newIntent(b,userInfo));
				break;
			case R.id.thirdAccountLayout:
				j0(ThirdBindActivity.createIntent(b,userInfo));
				break;
		}
	}


	/**
	 * Reads the userInfo field, so onCreate must already have set it and bound phoneText.
	 */
	void showPhone(){
		phoneText.setText(userInfo.telphone);
	}

	/**
	 * Stores the user data passed in and re-renders the phone number from it.
	 */
	@Override
	protected void C(UserInfoBean userInfo) {
		this.userInfo = userInfo;
		showPhone();
	}
}
