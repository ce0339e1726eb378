/*
 * Collects a feedback report: the user picks one of three types, writes a description and may
 * attach one image from the system gallery. On submit, an attached image is first uploaded to OSS
 * and its public URL replaces the local path in imagePath. With no image, or when the upload
 * fails, the report is sent without one. The type, text and image path live in fields shared by
 * the click handlers, the picker callbacks and submitFeedback.
 */
package com.am1105.sdkx.activity.newui;

import callback.ResponseCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiUrls;
import com.am1105.sdkx.activity.PhotoSelectWindow;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import util.Logger;
import util.StringUtil;

import transition.TransitionHelper;

import java.io.File;
import java.util.ArrayList;

import zuo.biao.library.base.BlurActivity;

public class FeedbackActivity extends BlurActivity implements View.OnClickListener{
	/**
	 * The context is cast to Activity to capture the blur into the static z before the intent is
	 * built, so only an activity may call this.
	 */
	public static Intent getStartIntent(Context context){
		BlurActivity.z = new TransitionHelper().captureBlur((Activity)context, true);
		return new Intent(context, FeedbackActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback);

		initViews();
		initData();
		initEvents();
	}

	private Button addImageButton;
	private Button typeButton1, typeButton2, typeButton3;
	private EditText contentEdit;
	private TextView picText;
	private ImageView imageBg;

	public void initViews(){
		J(R.id.backBtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
			}
		});

		// The button and the preview image open the same single-image picker, so tapping the
		// preview replaces the chosen image.
		addImageButton = J(R.id.addImgbtn, new View.OnClickListener() {
			public void onClick(View pickerView) {
				PictureSelector.create(b).openSystemGallery(SelectMimeType.ofImage())
						.setCompressEngine(new PhotoSelectWindow.LubanCompressEngine())
						.setPermissionDescriptionListener(new PhotoSelectWindow.PermissionExplainListener())
						.setSelectionMode(SelectModeConfig.SINGLE)
						.forSystemResult(new OnResultCallbackListener<LocalMedia>() {
							@Override
							public void onResult(ArrayList<LocalMedia> result) {
								// Uses the compressed path of the first result; setPicture rejects
								// it if it is not a file path.
								setPicture(result.get(0).getCompressPath());
							}

							@Override
							public void onCancel() {

							}
						});
			}
		});

		typeButton1 = J(R.id.btn1, this); 
		typeButton2 = J(R.id.btn2, this);
		typeButton3 = J(R.id.btn3, this);
		J(R.id.submitBtn, this); 

		imageBg = J(R.id.addImgbg, new View.OnClickListener() {
			@Override
			public void onClick(View pickerView) {
				PictureSelector.create(b).openSystemGallery(SelectMimeType.ofImage())
						.setSelectionMode(SelectModeConfig.SINGLE)
						.setCompressEngine(new PhotoSelectWindow.LubanCompressEngine())
						.setPermissionDescriptionListener(new PhotoSelectWindow.PermissionExplainListener())
						.forSystemResult(new OnResultCallbackListener<LocalMedia>() {
							@Override
							public void onResult(ArrayList<LocalMedia> result) {
								setPicture(result.get(0).getCompressPath());
							}

							@Override
							public void onCancel() {

							}
						});
			}
		});
		contentEdit = I(R.id.Edit);
		picText = I(R.id.picText);
	}

	public void initData(){

	}

	public void initEvents(){

	}

	/**
	 * -1 means no type has been chosen yet; selectType sets 10, 20 or 30, and submit refuses while
	 * the value is still -1.
	 */
	private int feedbackType = -1;
	/**
	 * The chosen button is disabled to mark it as selected and the other two are re-enabled, so
	 * after any call exactly one is disabled.
	 */
	void selectType(Button btn){
		if (btn == typeButton1){
			typeButton1.setEnabled(false);
			typeButton2.setEnabled(true);
			typeButton3.setEnabled(true);

			this.feedbackType = 10;
		}
		else if(btn == typeButton2){
			typeButton1.setEnabled(true);
			typeButton2.setEnabled(false);
			typeButton3.setEnabled(true);

			this.feedbackType = 20;
		}
		else if (btn == typeButton3){
			typeButton1.setEnabled(true);
			typeButton2.setEnabled(true);
			typeButton3.setEnabled(false);

			this.feedbackType = 30;
		}
	}

	@Override
	public void onClick(View view){
		switch (view.getId()){
			case R.id.btn1 :selectType(typeButton1);break;
			case R.id.btn2 :selectType(typeButton2);break;
			case R.id.btn3 :selectType(typeButton3);break;
			case R.id.submitBtn: {
				{
					if (this.feedbackType == -1){
						h0("选择投诉类型");
						return;
					}
					if(TextUtils.isEmpty(contentEdit.getText().toString())){
						h0("请描述问题");
						return;
					}
					{
						// 先上传图片，调用Oss接口

						e0("");
						// With no image the report goes out at once; every path below also ends in
						// submitFeedback, whose callback calls H().
						if (TextUtils.isEmpty(imagePath)){
							submitFeedback();
							return;
						}

						String endpoint = ApiUrls.ossUrlRelease;
						String accessKeyId  = "YOUR_OSS_ACCESS_KEY_ID";
						String accessKeySecret = "YOUR_OSS_ACCESS_KEY_SECRET";
						String bucketName = ApiUrls.ossBucketRelease;

						OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
						File _file = new File(imagePath);
						final String fileName = _file.getName();
						// For example, an image at /sdcard/a/IMG_1.jpg is stored as
						// headImg/IMG_1.jpg, and on success imagePath becomes the OSS endpoint
						// followed by /headImg/IMG_1.jpg.
						String objectName = "headImg/" + fileName;

						OSSClient oss = new OSSClient(b, endpoint, credentialProvider);
						PutObjectRequest put = new PutObjectRequest(bucketName, objectName, imagePath);
						oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
							@Override
							public void onSuccess(PutObjectRequest request, PutObjectResult result) {
								String imageUrl = ApiUrls.ossUrlRelease + "/" + objectName;
								Logger.debug("上传成功:" + imageUrl);
								imagePath = imageUrl;
								submitFeedback();
							}

							@Override
							public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
								if (clientException != null) {// 本地异常如网络异常等
									clientException.printStackTrace();
								}
								if (serviceException != null) {// 服务异常
									serviceException.getErrorCode();
									serviceException.getRequestId();
									serviceException.getHostId();
									serviceException.getRawMessage();
								}
								// Clearing the path means the report is still sent, only without
								// an image.
								imagePath = "";
								submitFeedback();
							}
						});

					}
				}

			}break;

			default:
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode != RESULT_OK) {
			return;
		}
		// Request code 20 carries a picture path in the RESULT_PICTURE_PATH extra; the local
		// imagePath shadows the field, which setPicture sets itself.
		switch(requestCode){
			case 20 :{
				if (data != null){
					String imagePath = data.getStringExtra("RESULT_PICTURE_PATH");
					setPicture(imagePath);
				}
			};break;
			default : break;
		}

	}

	private String imagePath;

	private void setPicture(String path){
		// Rejecting the path here leaves the previous preview and imagePath unchanged.
		if (!StringUtil.isFilePath(path)) {
			Logger.debug("setPicture  StringUtil.isFilePath(path) == false >> showShortToast(找不到图片);return;");
			h0("找不到图片");
			return;
		}
		// Once an image is shown the add button is hidden, and the preview becomes the way to pick
		// again.
		addImageButton.setVisibility(View.GONE);
		this.imagePath = path;
		Logger.debug(path);
		BitmapFactory.Options option = new BitmapFactory.Options();
		// A sample size of 2 decodes at half width and half height, a quarter of the pixels,
		// enough for the preview.
		option.inSampleSize = 2;
		Bitmap bitmap = BitmapFactory.decodeFile(path, option);
		imageBg.setImageBitmap(bitmap);
		picText.setText("点击左侧图片可重新上传");

	}

	void submitFeedback(){
		// Sends the text, the image path or URL (null or empty when there is none) and the type;
		// the empty string and 100 are passed as they are. Success closes the screen, failure
		// shows the raw reply.
		com.am1105.sdkx.Web.UserApi.submitComment(contentEdit.getText().toString(),
				this.imagePath, this.feedbackType, "", 100, new ResponseCallback() {
					@Override
					public void onResponse(int requestCode, String json, Boolean success) {
						H();
						if (success){
							h0("反馈成功 ！");
							FeedbackActivity.this.finish();
						} else {
							h0(json);
						}
					}
				});
	}

	@Override
	protected int n0() {
		return R.id.layout;
	}
}
