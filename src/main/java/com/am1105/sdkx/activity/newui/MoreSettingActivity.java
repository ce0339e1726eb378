/*
 * Blurred settings screen whose only behaviour is the back button, which closes it; o0 and p0 are
 * empty.
 */
package com.am1105.sdkx.activity.newui;

import android.os.Bundle;
import android.view.View;

import com.am1105.sdkx.R;

import zuo.biao.library.base.BlurActivity;

public class MoreSettingActivity extends BlurActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_setting);
		q0();
		o0();
		p0();
	}

	@Override
	protected int n0() {
		return R.id.layout;
	}

	public void o0() {

	}

	/**
	 * Binds backBtn to finish; onCreate calls this before o0 and p0.
	 */
	public void q0() {
		J(R.id.backBtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void p0() {

	}
}
