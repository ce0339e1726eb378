/*
 * Lets the user type or scan a redemption code and returns it to the caller. A scan started with
 * request code 1111 yields a QR string. A link that starts with "http" and has no "?" is first
 * resolved through ResourceApi, and then the codeStr parameter is copied into the input field. The
 * redeem button returns the field's text with RESULT_TITLE "xianjinquanok" and the code under
 * Intent.EXTRA_INTENT.
 */
package com.am1105.sdkx.activity.newui;

import callback.ResponseCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;

import app.common.CommonUtils;
import app.common.ResponseParser;
import app.storage.PermissionChecker;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.activity.ScanActivity;

import dialog.PermissionDialog;

import util.StringUtil;

import zuo.biao.library.base.BaseActivity;

public class YouhuiquanActivity extends BaseActivity {
	private EditText codeEdit;

	public static Intent createIntent(Context context) {
		return new Intent(context, YouhuiquanActivity.class);
	}
	private void fillCode(String codeString){
		//从链接参数codeStr中取出兑换码
		String codeStr = CommonUtils.getUrlParam(codeString, "codeStr");
		codeEdit.setText(codeStr);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 检查结果码是否为成功
		if (resultCode != RESULT_OK) return;

		switch (requestCode) {
			case 1111: {
				// 确保data不为null
				if (data != null) {
					String qrCodeExtra = data.getStringExtra("RESULT_QRCODE_STRING");
					final String qrcodeString = StringUtil.getString(qrCodeExtra);
					// 超链接（短链接）处理
					if (qrcodeString.startsWith("http") && !qrcodeString.contains("?")) {
						ResourceApi.resolveShortUrl(qrcodeString, new ResponseCallback() {
							@Override
							public void onResponse(int requestCode, String result, Boolean flag) {
								if (flag) {
									result = ResponseParser.getContentString(result);
									fillCode(result);
								} else {
									//解析失败时直接从原链接取codeStr
									codeEdit.setText(CommonUtils.getUrlParam(qrcodeString,"codeStr"));
								}
							}
						});
					}else{
						fillCode(qrcodeString);
					}
				}
			}
			break;
		}
	}


	//页面逻辑
	public void initViews() {
		 J(R.id.backBtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 codeEdit=I(R.id.xjqEdit);
		J(R.id.duihuanBtn, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String code=codeEdit.getText().toString();
				// Empty input does nothing and keeps the screen open, so an empty code is never
				// returned.
				if(TextUtils.isEmpty(code))return;
				o=new Intent().putExtra("RESULT_TITLE","xianjinquanok").putExtra(Intent.EXTRA_INTENT,code);
				setResult(RESULT_OK,o);
				finish();
			}
		});
		J(R.id.scanBtn,new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//判断拍照权限
				if(!PermissionChecker.hasCameraPermission(O())){
					//要求获得拍照权限
					new PermissionDialog(b, "", "需要相机权限,如果您已禁止，可在设置中打开相机权限", "好的", "不申请", 0, new PermissionDialog.PermissionDialogListener() {
						@Override
						public void onDialogResult(int position, boolean confirmed) {
							if(confirmed)ActivityCompat.requestPermissions(O(),new String[]{android.Manifest.permission.CAMERA}, 11);
						}
					}).show();
					return;
				}
				// 1111 matches the case in onActivityResult that reads RESULT_QRCODE_STRING.
				k0(ScanActivity.createIntent(b,false), 1111);
			}
		});
	}
	public void initData() {

	}

	public void initEvents() {

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youhuiquan);
		initViews();
		initData();
		initEvents();
	}
}
