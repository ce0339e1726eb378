/*
 * Abstract base for screens that gate actions behind a protocol agreement and an optional slider
 * captcha, with keyboard, focus and password-visibility helpers. The visibility of protocolCheck
 * is the agreement state: protacalBtn toggles it, and ensureAgreed reads it. When it is unchecked,
 * ensureAgreed opens the confirm window with request code 100, and an OK result makes the mark
 * visible and runs the stored AgreementCallback. Subclasses must call initViews before
 * ensureAgreed, and initCaptcha before showCaptcha, because those calls fill the fields the later
 * ones use.
 */
package com.am1105.sdkx.activity.newui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.ClickThrottle;

import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.ProtocalActivity;
import com.luozm.captcha.Captcha;

import util.Logger;

import java.util.Random;

import zuo.biao.library.base.BaseActivity;

public abstract class XieYiCheckActivity extends BaseActivity {

	private ImageView protocolCheck;
	/**
	 * Holds the callback from the latest ensureAgreed call that found the box unchecked; it stays
	 * set after it runs.
	 */
	private AgreementCallback agreementCallback;

	private CaptchaListener captchaListener;
	private View captchaLayout;
	private Captcha captcha;
	private TextView text1,text2;

	//焦点都能点击到
	public void focusEditText(EditText edit){
		edit.setFocusable(true);
		edit.requestFocus();
		// The cursor goes to the trimmed length, so for "ab  " it lands at 2, before the trailing
		// spaces.
		edit.setSelection(edit.getText().toString().trim().length());
	}

	public void hideKeyboard(View v) {
		IBinder token = v.getWindowToken();
		InputMethodManager imm = (InputMethodManager) O().getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
	}


	//密码可见true可见
	private boolean passwordVisible=false;
	private HideReturnsTransformationMethod hideReturnsMethod;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			protocolCheck.setVisibility(View.VISIBLE);
			if(agreementCallback!=null){
				agreementCallback.onAgreed();
			}
		}
	}


	public void showKeyboardAction(View v) {
		InputMethodManager imm = (InputMethodManager) O().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	}

	//展示密码
	public void togglePasswordVisible(EditText passwordEdit,ImageView eyes) {
		if (passwordVisible) {
			eyes.setImageDrawable(getResources().getDrawable(R.drawable.eye_close));
			passwordVisible = false;
			passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			eyes.setImageDrawable(getResources().getDrawable(R.drawable.eye_open));
			passwordVisible = true;
			hideReturnsMethod = HideReturnsTransformationMethod.getInstance();
			passwordEdit.setTransformationMethod(hideReturnsMethod);
		}
		if (!passwordEdit.getText().toString().trim().equals("")) {
			passwordEdit.setSelection(passwordEdit.getText()
					.toString().trim()
					.length());
		}
	}

	protected void setTextColors() {
			text1.setTextColor(Color.parseColor("#6A728D"));
		    text2.setTextColor(Color.parseColor("#6A728D"));
	}

	//确保同意协议，会弹窗
	public boolean ensureAgreed(AgreementCallback callback) {
		// Returns false while the box is unchecked; callers should not proceed and instead wait
		// for onAgreed.
		boolean result = protocolCheck.getVisibility() == View.VISIBLE;
		if (!result) {
			agreementCallback = callback;
			k0(ProtocalConfirmWindow.createIntent(b),100);
		}
		return result;
	}
	/**
	 * 滑动验证回调接口，用于在滑动验证过程中与外部进行交互
	 *  initCaptcha初始化，showCaptcha弹出验证界面
	 */
	public interface CaptchaListener{
		public void onPassed(long time);
		public void onFailed(int count);
	}
	//初始化滑块验证
	public  void initCaptcha(CaptchaListener captchaListener){
		this.captchaListener=captchaListener;
		captchaLayout=J(R.id.captchaLayout, new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		J(R.id.captchaClose, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				captchaLayout.setVisibility(View.GONE);
			}
		});
		captcha=I(R.id.captCha);
		// With a limit of 100 failures, each failure is normally handled in onFailed, which resets
		// the slider.
		captcha.setMaxFailedCount(100);
		captcha.setCaptchaListener(new Captcha.CaptchaListener() {
			@Override
			public String onMaxFailed() {
				return null;
			}

			@Override
			public String onAccess(long time) {
				// The listener is notified before the captcha layer is hidden; the returned text
				// goes back to the Captcha library.
				if(captchaListener!=null)captchaListener.onPassed(time);
				captchaLayout.setVisibility(View.GONE);
				return "验证通过,耗时" + time + "毫秒";
			}

			@Override
			public String onFailed(int failedCount) {
				if(captchaListener!=null)captchaListener.onFailed(failedCount);
				captcha.reset(false);
				h0("验证失败");
				return "验证失败";
			}
		});
	}
	public  void showCaptcha(){
		if(captchaLayout!=null){
			//隐藏输入框
			IBinder token = captchaLayout.getWindowToken();
			InputMethodManager imm = (InputMethodManager)O().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
			captchaLayout.setVisibility(View.VISIBLE);
			int bgRes[] = new int[]{R.drawable.pic1, R.drawable.pic2, R.drawable.pic3};
			// Picks one of the three backgrounds at random, so index 2 shows pic3; reset(true)
			// then starts a fresh puzzle on it.
			int rnd = new Random().nextInt(bgRes.length);

			captcha.setBitmap(bgRes[rnd]);
			captcha.reset(true);
		}
		else{
			// Reached when initCaptcha was never called, and nothing is shown.
			Logger.error( "没有设置captchaLayout");
		}
	}
	protected void initViews(){
		text1=I(R.id.text1);
		text2=I(R.id.text2);
		protocolCheck=I(R.id.protacal1);
		J(R.id.protacalBtn, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping toggles the mark directly, so the box can be ticked without opening the
				// confirm window.
				protocolCheck.setVisibility(protocolCheck.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
			}
		});
		J(R.id.protacal,new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// isFastClick drops rapid repeat taps so the protocol page is not opened twice.
				if(ClickThrottle.isFastClick())return;
				j0(ProtocalActivity.createIntent(b, ProtocalActivity.protocolTitleTwo));
			}
		});
		J(R.id.protacal2,new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(ClickThrottle.isFastClick())return;
				j0(ProtocalActivity.createIntent(b, ProtocalActivity.privacyPolicyTitle));
			}
		});
	}
	public void focusEditTextDelayed(EditText editText){
		// Focus and cursor placement run 200 ms after the call, not at once.
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				editText.setFocusable(true);
				editText.requestFocus();
				//将光标移至文字末尾
				if (editText instanceof EditText) {
					editText.setSelection(editText.getText().toString().trim().length());
				}
			}
		}, 200);//此处为延迟弹出
	}
	//页面方法
	public interface AgreementCallback{
		/**
		 * Runs only after the confirm window returns RESULT_OK for request code 100.
		 */
		void onAgreed();
	}
}
