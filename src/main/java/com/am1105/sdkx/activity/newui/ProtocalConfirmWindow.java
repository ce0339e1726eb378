/*
 * Bottom window that asks the user to accept the user agreement and privacy policy. Two links open
 * ProtocalActivity with the matching title and ignore rapid repeat taps. The confirm button sets
 * RESULT_OK and closes the window. Touching z closes the window without setting a result.
 */
package com.am1105.sdkx.activity.newui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import app.common.ClickThrottle;

import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.ProtocalActivity;

import zuo.biao.library.base.BaseBottomWindow;

public class ProtocalConfirmWindow extends BaseBottomWindow {

	public static Intent createIntent(Context context) {
		return new Intent(context, ProtocalConfirmWindow.class);
	}

	/**init***/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		b0(false);
		setContentView(R.layout.activity_protocal_confirm_window);

		q0();
		o0();
		p0();

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void p0() {
		super.p0();
		// Any touch on z, even the first down event, closes the window at once; returning true
		// consumes the event.
		z.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return true;
			}
		});
	}

	/**点击事件监听*/
	@Override
	public void q0() {
		super.q0();

		J(R.id.protacal , new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops rapid repeat taps so the agreement page is not opened twice.
				if (ClickThrottle.isFastClick()) {
					return;
				}
				j0(ProtocalActivity.createIntent(b, ProtocalActivity.protocolTitleTwo));
			}
		});
		J(R.id.protacal2 , new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickThrottle.isFastClick()) {
					return;
				}
				j0(ProtocalActivity.createIntent(b, ProtocalActivity.privacyPolicyTitle));
			}
		});

		J(R.id.resistBtn , new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is set before finish, so the caller receives RESULT_OK.
				r0();
				finish();
			}
		});
	}

	@Override
	protected void r0() {
		setResult(RESULT_OK);
	}

}
