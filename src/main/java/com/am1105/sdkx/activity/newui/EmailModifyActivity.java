/*
 * Lets the user change the account email in two stages. A code is sent to the current address and
 * checked as soon as six characters are typed, and a passing check reveals the layout for the new
 * address. The new address is checked for being bound or registered before a code goes to it, and
 * the confirm button submits it with its code. Replies arrive in inline callbacks or in this
 * activity's onResponse, keyed by request code. The UserInfoBean from the intent is shared by
 * every step and is updated and passed to Y once the change succeeds.
 */
package com.am1105.sdkx.activity.newui;

import callback.ResponseCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.R;

import app.common.AppConstants;
import app.common.CommonUtils;
import app.common.ResponseParser;

import timer.SmsCountdownTimer;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

// 修改邮箱页面
public class EmailModifyActivity extends BaseActivity implements View.OnClickListener, ResponseCallback{
	/**
	 * Read from the intent under USER_DATA_KEY in onCreate; its email field is overwritten after a
	 * successful change.
	 */
	private UserInfoBean userInfo;

	/**
	 * Callers must pass the user record here, since onCreate stops before binding any step views
	 * when the extra is missing.
	 */
	public static Intent getStartIntent(Context context, UserInfoBean userInfo){
		return new Intent(context, EmailModifyActivity.class).putExtra(AppConstants.USER_DATA_KEY, userInfo);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.getSmsBtn : {  // 旧邮箱，发送邮件
			verifyOldLayout.setVisibility(View.VISIBLE);
			// The reply is handled inline and never reaches this activity's onResponse; success
			// shows a string resource, failure shows the raw reply.
			com.am1105.sdkx.Web.UserApi.sendEmailCode(userInfo.email, "30", new ResponseCallback() {

				@Override
				public void onResponse(int requestCode, String json, Boolean success) {
					if (success) {
						g0(R.string.email_sms_send);
					} else {
						h0(json);
					}
				}
			});
		}; break;
		case R.id.getSmsBtn_1 : { // 旧邮箱
			// Sends another code to the current email and starts the 30-second count on button 1.
			oldPhoneTimer.sendEmailCode(30, userInfo.email, null);
		}; break;
		case R.id.getSmsBtn_2:{ // 新邮箱，发送邮件
			String email = emailInput.getText().toString();
			// An empty field and a malformed address get separate messages, and neither sends a
			// request.
			if (TextUtils.isEmpty(email)) {
				h0("请填写邮箱");
				break;
			}
			if (!CommonUtils.isValidEmail(email)) {
				g0(R.string.email_format_error);
				break;
			}
			checkEmailAndSendCode(email);

		}; break;
		case R.id.confirmBtn : {
			e0("");
			// The reply comes back to this activity's onResponse under RQ_MAIL_CHECK.
			com.am1105.sdkx.Web.UserApi.checkMailAndSmsCode(emailInput.getText().toString(), smsInput.getText().toString(), RQ_MAIL_CHECK, this);
		}; break;
		case R.id.backBtn_1 : this.finish(); break;
		case R.id.backBtn_2 : this.finish(); break;
		default : break;
		}
	}

	LinearLayout verifyOldLayout;
	LinearLayout changeNewLayout;
	EditText oldCodeInput, emailInput, smsInput;
	AppCompatButton confirmBtn;
	AppCompatButton getSmsBtn1, getSmsBtn2;
	private SmsCountdownTimer oldPhoneTimer, newPhoneTimer;

	/**
	 * The two conditions are complements, so exactly one branch runs: the button is enabled only
	 * when both the email and the code fields are non-empty.
	 */
	void updateConfirmButton(){
		String phone = emailInput.getText().toString();
		String sms = smsInput.getText().toString();

		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(sms)){
			confirmBtn.setEnabled(false);
		}
		if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(sms)){
			confirmBtn.setEnabled(true);
		}
	}

	// 检查邮箱是否已经存在
	private void checkEmailAndSendCode(final String email){
		e0("");
		com.am1105.sdkx.Web.UserApi.sendEmailVerification(email, RQ_MAIL, new ResponseCallback() {
			@Override
			public void onResponse(int requestCode, String result, Boolean success) {
				if (requestCode != RQ_MAIL) return;

				EmailModifyActivity.this.H();
				if (success) {
					JSONObject object = ResponseParser.parseObjectContent(result);
					if (object != null) {
						// Either flag set to true stops here with a message, so the code goes out
						// only when neither is true.
						if (object.containsKey("flagBinded") && object.getBooleanValue("flagBinded")){
							h0("该邮箱已经绑定");
							return;
						} else if(object.containsKey("flagRegisted") && object.getBooleanValue("flagRegisted")){
							h0("该邮箱已经被注册");
							return;
						}
					}
				}
				// Also reached when the request fails or the reply has no parsable object, so a
				// code is sent in those cases too; this timer drives button 2.
				newPhoneTimer.sendEmailCode(30, email, null);
			}
		});
	}

	/**
	 * RQ_MAIL is handled in the anonymous callback; RQ_OLD_CHECK and RQ_MAIL_CHECK are handled in
	 * onResponse.
	 */
	private static final int RQ_MAIL = 1027;
	private static final int RQ_OLD_CHECK = 1035, RQ_MAIL_CHECK = 1036;

	@Override
	public void onResponse(int requestCode, String result, Boolean success) {
		switch (requestCode) {
			case RQ_OLD_CHECK: { // 校验旧邮箱验证码
				H();
				if (success) {
					JSONObject object = JSON.parseObject(result);
					// The message field must equal OK and the boolean content must be true;
					// anything else, including a failed request, falls through to the failure
					// message.
					if (object != null && "OK".equals(object.getString("message")) && ResponseParser.parseBooleanContent(result)){
						changeNewLayout.setVisibility(View.VISIBLE);
						return;
					}
				}
				h0("验证失败");
			};break;
			case RQ_MAIL_CHECK: {  // 新邮箱
				H();
				if (success) {
					boolean re = ResponseParser.parseBooleanContent(result);
					if (re){
						// The address is copied from the input, not from the reply, so the field
						// must still hold what was submitted.
						userInfo.email = emailInput.getText().toString();
						Y(userInfo);
						h0("修改邮箱成功"); this.finish();
					} else {
						h0("修改失败");
					}
					return;

				} else {
					// On a failed request the raw reply text is shown as the message.
					h0(result);
				}
			};break;
			default : break;
		}
	}

	public void showCurrentEmail() {
		((TextView)I(R.id.phoneText)).setText(userInfo.email);
		((TextView)I(R.id.phoneText_1)).setText(userInfo.email);
		// With no email on record there is nothing to verify, so the new-address step is shown
		// straight away.
		if(TextUtils.isEmpty(userInfo.email)){ // 如果还没有邮箱
			changeNewLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_email_modify);

		J(R.id.backBtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EmailModifyActivity.this.finish();
			}
		});

		userInfo = (UserInfoBean)getIntent().getSerializableExtra(AppConstants.USER_DATA_KEY);
		// Only the top back button is bound at this point, so with no user record the screen can
		// do nothing but close.
		if (userInfo == null) {
			return;
		}

		// findViews must run first because showCurrentEmail and initEvents both use the fields it
		// sets.
		findViews();
		showCurrentEmail();
		initEvents();
	}

	public void findViews(){
		verifyOldLayout = I(R.id.VerifyOldPhoneLayout);
		changeNewLayout = I(R.id.ChangeNewPhoneLayout);
		oldCodeInput = I(R.id.oldYzmInput);
		emailInput = I(R.id.phoneinput);
		smsInput = I(R.id.smsinput);
	}

	public void initEvents(){
		J(R.id.getSmsBtn, this);
		getSmsBtn1 = J(R.id.getSmsBtn_1, this);
		getSmsBtn2 = J(R.id.getSmsBtn_2, this);
		J(R.id.backBtn_1, this);
		J(R.id.backBtn_2, this);
		confirmBtn =  J(R.id.confirmBtn, this);

		oldPhoneTimer = new SmsCountdownTimer(b, getSmsBtn1, getSmsBtn1);
		oldCodeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String sms = s.toString();
				// Fires whenever the text becomes exactly six characters, including after deleting
				// back down to six, so the same code can be checked more than once.
				if (sms.length() == 6) {
					e0("");
					com.am1105.sdkx.Web.UserApi.checkVerificationCode(userInfo.email, sms, RQ_OLD_CHECK, EmailModifyActivity.this);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// One watcher serves both fields because the confirm button state depends on both of them.
		TextWatcher confirmTextWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				updateConfirmButton();
			}
			@Override
			public void afterTextChanged(Editable editable) {

			}
		};

		emailInput.addTextChangedListener(confirmTextWatcher);
		smsInput.addTextChangedListener(confirmTextWatcher);

		newPhoneTimer = new SmsCountdownTimer(b, getSmsBtn2, getSmsBtn2);
	}
}
