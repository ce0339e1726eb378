/*
 * Bottom window shown after login that closes only through its confirm button, which returns
 * RESULT_OK with a RESULT_TITLE extra of "ok" to the caller.
 */
package com.am1105.sdkx.activity.newui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.am1105.sdkx.R;

import zuo.biao.library.base.BaseBottomWindow;

public class LoginSuccessWindow extends BaseBottomWindow{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login_success_window);
		q0();
		o0();

		J(R.id.confirmBtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				o = new Intent().putExtra("RESULT_TITLE", "ok");
				setResult(RESULT_OK, o);
				finish();
			}
		});
	}

	/**
	 * Left empty so the back key cannot close the window without confirming.
	 */
	@Override
	public void onBackPressed(){

	}

	@Override
	protected void r0() {

	}
}
