/*
 * Lets a user replace their avatar: it shows the current avatar from the UserInfoBean passed in
 * the intent, then opens either the camera or the system gallery through PictureSelector. The
 * chosen image is compressed by LubanCompressEngine, uploaded to an OSS bucket under a headImg/
 * key, and the resulting URL is sent through UserApi.updateUserField. A second route runs through
 * onActivityResult: code 20 brings a picture path that cutPicture sends to CutPictureActivity, and
 * that crop returns as code 21, which goes to the same upload. PermissionExplainListener adds a
 * tagged explanation view to the picker's fragment while a permission is requested and removes it
 * on dismiss.
 */
package com.am1105.sdkx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiHelper;
import com.am1105.sdkx.Web.ApiUrls;
import com.am1105.sdkx.Web.UserApi;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CompressEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnCallbackListener;
import com.luck.picture.lib.interfaces.OnPermissionDescriptionListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.permissions.PermissionConfig;
import com.luck.picture.lib.utils.DateUtils;
import com.luck.picture.lib.utils.DensityUtil;
import com.luck.picture.lib.utils.SdkVersionUtils;
import com.luck.picture.lib.widget.MediumBoldTextView;

import callback.ResponseCallback;

import util.Logger;
import util.StorageConfig;
import util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.observer.UserInfoBean;
import zuo.biao.library.ui.CutPictureActivity;

public class PhotoSelectWindow extends BaseBottomWindow implements View.OnClickListener {
    /**
     * Set from the intent extra in onCreate and replaced by C; its avatar field is overwritten
     * after a successful upload.
     */
    private UserInfoBean userInfo;

    /**
     * Extra key under which createIntent stores the bean; onCreate reads it back with
     * getSerializableExtra under the same key.
     */
    public static String EXTRA_USER="key";

    /**
     * The bean is read back as a Serializable and cast to UserInfoBean, so anything passed here
     * must survive that round trip.
     */
    public static Intent createIntent(Context context, UserInfoBean bean){
        return new Intent(context,PhotoSelectWindow.class).putExtra(EXTRA_USER,bean);
    }
    @Override
    protected void r0() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select_window);
        userInfo= (UserInfoBean) getIntent().getSerializableExtra(EXTRA_USER);
        q0();
        o0();
        p0();
        // With no user in the intent the method stops here, so the avatar is not loaded and the
        // three J calls that pass this activity as the listener for the buttons are skipped.
        if(userInfo==null)return;
        // Glide shows the headimg drawable until the avatar URL has loaded.
        Glide.with(this).load(userInfo.avatar).placeholder(R.drawable.headimg).into((ImageView) I(R.id.headImg));
        J(R.id.takePhotoBtn,this);
        J(R.id.selectBtn,this);
        J(R.id.backBtn,this);
    }
    @Override
    protected void C(UserInfoBean newUserInfo ) {
        userInfo=newUserInfo;
        Glide.with(this).load(userInfo.avatar).placeholder(R.drawable.headimg).into((ImageView) I(R.id.headImg));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if(resultCode !=RESULT_OK)return;
        switch (requestCode){
            // Code 20 carries an uncropped picture path; cutPicture checks it and starts the crop
            // screen with code 21.
            case 20:
                if(data!=null){
                    String path = data.getStringExtra("RESULT_PICTURE_PATH");
                    cutPicture(path);
                }
                break;
            // Code 21 is the crop started in cutPicture, so its output path goes straight to
            // upload.
            case 21:
                if(data!=null){
                    String path=data.getStringExtra("RESULT_PICTURE_PATH");
                    uploadAvatar(path);
                }
                break;
        }
    }
    /**
     * Paths that StringUtil.isFilePath rejects end here with a toast and no upload. The object key
     * is the user's id and the file name, so one user's upload never replaces another's picture.
     */
    private void uploadAvatar(String path) {
        if(!StringUtil.isFilePath(path)){
            Logger.log("setPicture  StringUtil.isFilePath(path) == false >> showShortToast(找不到图片);return;");
            h0("找不到图片");
            return;
        }
        Logger.log(path);
        // A new credential provider and OSS client are built on every upload, from a plain key id
        // and secret.
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID","YOUR_ACCESS_KEY_SECRET");
        // For user id 42 and path /x/CMP_1.jpg this gives 42_CMP_1.jpg; onSuccess reuses the same
        // name to build the URL, which is why it is final.
        final String objectName= ApiHelper.userId + "_" + new File(path).getName();
        String endpoint = ApiUrls.ossUrlRelease; // 访问域名
        String bucketName=ApiUrls.ossBucketRelease; // 空间名
        OSSClient oss = new OSSClient(b, endpoint, credentialProvider);
        // The key is prefixed with headImg/, and onSuccess must use the same prefix or the saved
        // URL would not point at the uploaded object.
        PutObjectRequest put = new PutObjectRequest(bucketName, "headImg/"+objectName, path);
        // asyncPutObject returns at once; everything after the upload, including the user update,
        // happens in this callback.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The URL is the endpoint plus "/" plus the object key. For example, photo1.jpg
                // of user 42 gives ossUrlRelease + "/headImg/42_photo1.jpg".
                String requestUrl=ApiUrls.ossUrlRelease+"/headImg/"+objectName;
                Logger.log("上传成功:"+requestUrl);
                // Only the fifth argument, the new avatar URL, is filled; the other four are
                // passed as empty strings.
                UserApi.updateUserField("","","","",requestUrl, new ResponseCallback() {
                    @Override
                    public void onResponse(int code, String msg, Boolean click) {
                        // The local user, the Y call and the success toast happen only when click
                        // is true; otherwise nothing local changes and no message is shown.
                        if(click){
                            userInfo.avatar=requestUrl;
                            Y(userInfo);
                            h0("更新头像成功");
                        }
                    }
                });

            }
            // On failure the user gets no toast and userInfo keeps its old avatar.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常。
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    serviceException.getErrorCode();
                    serviceException.getRequestId();
                    serviceException.getHostId();
                    serviceException.getRawMessage();
                }
            }
        });
    }
    private void cutPicture(String path) {
        // Uses the same path check as uploadAvatar, so a bad path from code 20 stops here with the
        // same toast.
        if(!StringUtil.isFilePath(path)){
            Logger.log("cutPicture  StringUtil.isFilePath(path) == false >> showShortToast(找不到图片);return;");
            h0("找不到图片");
            return;
        }
        Logger.log(path);
        // The output name is "photo" plus the current time in milliseconds, so crops started in
        // different milliseconds get different names; request code 21 routes the result to
        // uploadAvatar.
        k0(CutPictureActivity.n0(b,path,StorageConfig.cropDir, "photo" + System.currentTimeMillis(),200), 21);
    }
    /**点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                M();
                break;
            case R.id.takePhotoBtn:
                // Camera route: the captured photo is compressed by LubanCompressEngine before
                // onResult, then uploaded directly, without the crop step.
                PictureSelector.create(this)
                        .openCamera(SelectMimeType.ofImage())
                        .setCompressEngine(new LubanCompressEngine())
                        .setPermissionDescriptionListener(new PermissionExplainListener())
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // Only the first item is used; when the engine's onError ran for
                                // it, getCompressPath is null and uploadAvatar relies on
                                // StringUtil.isFilePath to reject it.
                                String cropPath = result.get(0).getCompressPath();
                                uploadAvatar(cropPath);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
            case R.id.selectBtn:
                // The gallery route uses SINGLE mode, so result.get(0) is the one picked image; it
                // gets the same compression and uncropped upload as the camera route.
                PictureSelector.create(this)
                        .openSystemGallery(SelectMimeType.ofImage())
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .setCompressEngine(new LubanCompressEngine())
                        .setPermissionDescriptionListener(new PermissionExplainListener())
                        .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                String cropPath = result.get(0).getCompressPath();
                                uploadAvatar(cropPath);
                                for (LocalMedia media : result) {
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
        }
    }
    @Deprecated
    public static class LubanCompressEngine implements CompressEngine {
        @Override
        public void onStartCompress(Context context, ArrayList<LocalMedia> list, OnCallbackListener<ArrayList<LocalMedia>> onCallback) {
            List<Uri> compress = new ArrayList<>();
            for (int j = 0; j < list.size(); j++) {
                LocalMedia media = list.get(j);
                String availablePath = media.getAvailablePath();
                Uri uri = PictureMimeType.isContent(availablePath) || PictureMimeType.isHasHttp(availablePath)
                        ? Uri.parse(availablePath) : Uri.fromFile(new File(availablePath));
                compress.add(uri);
            }
            // compress gets one entry per list item, so this case only fires for an empty list,
            // which is returned unchanged.
            if (compress.size() == 0) {
                // The path of compress is empty
                onCallback.onCall(list);
                return;
            }
            Luban.with(context)
                    .load(compress)
                    .ignoreBy(100)
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String filePath) {
                            // Only local image paths are compressed; remote http paths and
                            // non-image files are left out.
                            return PictureMimeType.isUrlHasImage(filePath) && !PictureMimeType.isHasHttp(filePath);
                        }
                    })
                    .setRenameListener(new OnRenameListener() {
                        @Override
                        public String rename(String filePath) {
                            // Keeps the original extension, or uses .jpg when there is no dot;
                            // e.g. /a/b.png becomes a CMP_-prefixed, time-based name ending in
                            // .png.
                            int indexOf = filePath.lastIndexOf(".");
                            String postfix = indexOf != -1 ? filePath.substring(indexOf) : ".jpg";
                            return DateUtils.getCreateFileName("CMP_") + postfix;
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onError(int index, Throwable throwable) {
                            // An index of -1 cannot be mapped to an item, so it is ignored; for a
                            // real index the item is marked uncompressed with null paths, and the
                            // list is delivered when that index is the last one.
                            if (index != -1) {
                                LocalMedia media = list.get(index);
                                media.setCompressed(false);
                                media.setCompressPath(null);
                                media.setSandboxPath(null);
                                if (index == list.size() - 1) {
                                    onCallback.onCall(list);
                                }
                            }
                        }

                        @Override
                        public void onSuccess(int index, File compressFile) {
                            LocalMedia media = list.get(index);
                            // Paths are set only when the output file exists; otherwise the item
                            // keeps its earlier compress fields, but the list is still delivered
                            // at the last index.
                            if (compressFile.exists() && !TextUtils.isEmpty(compressFile.getAbsolutePath())) {
                                media.setCompressed(true);
                                media.setCompressPath(compressFile.getAbsolutePath());
                                // On Android 10 (Q) and later the sandbox path mirrors the
                                // compressed path; earlier versions get null.
                                media.setSandboxPath(SdkVersionUtils.isQ() ? media.getCompressPath() : null);
                            }
                            if (index == list.size() - 1) {
                                onCallback.onCall(list);
                            }
                        }

                        @Override
                        public void onStart() {

                        }
                    }).launch();
        }
    }
    /**
     * 自定义权限拦截提示
     */
    public static class PermissionExplainListener implements OnPermissionDescriptionListener {
        @Override
        public void onPermissionDescription(Fragment fragment, String[] permissionArray) {
            View container = fragment.requireView();
            // The banner can only be added to a ViewGroup root; a root of any other type gets no
            // banner.
            if (!(container instanceof ViewGroup)) {
                return;
            }
            // isFullScreen is always false here, so the ConstraintLayout branch below is the one
            // taken.
            showPermissionExplain(false, (ViewGroup) container, permissionArray);
        }

        @Override
        public void onDismiss(Fragment fragment) {
            removePermissionExplain((ViewGroup) fragment.requireView());
        }
    }
    /**
     * 展示权限Explain
     */
    private static void showPermissionExplain(boolean isFullScreen, ViewGroup container, String[] permissionArray) {
        int margins = DensityUtil.dip2px(container.getContext(), 10);
        int topPadding = DensityUtil.dip2px(container.getContext(), 15);
        TextView descView = new MediumBoldTextView(container.getContext());
        // removePermissionExplain finds the banner by this tag, so the two strings must match.
        descView.setTag("TAG_EXPLAIN_VIEW");
        descView.setTextSize(14);
        descView.setTextColor(Color.parseColor("#333333"));
        descView.setPadding(margins, topPadding, margins, topPadding);
        String label1 = "", label2 = "";
        // Only the first requested permission picks the text: camera, then audio, and any other
        // permission is described as storage.
        if (TextUtils.equals(permissionArray[0], PermissionConfig.CAMERA[0])) {
            label1 = "相机权限使用说明";
            label2 = label1 + "\n用户app用于拍照上传头像";
        } else if (TextUtils.equals(permissionArray[0], "android.permission.RECORD_AUDIO")) {
            if (isFullScreen) {
                label1 = "麦克风权限使用说明";
                label2 = label1 + "\n用户app用于录视频时采集声音";
            } else {
                label1 = "录音权限使用说明";
                label2 = label1 + "\n用户app用于采集声音";
            }
        } else {
            label1 = "存储权限使用说明";
            label2 = label1 + "\n用户app选择头像、选择图片、保存二维码、保存邀请图片等信息";
        }
        // The heading is the first line of label2, so spans from 0 to label1's length style just
        // that line; in the camera case that is the 8 characters 相机权限使用说明 at 16dp, while the text
        // after the newline keeps the view's size of 14.
        int length = label1.length() + 0;
        SpannableStringBuilder spannableStr = new SpannableStringBuilder(label2);
        float size = 16;
        spannableStr.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(container.getContext(), size)), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new ForegroundColorSpan(0xFF333333), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        descView.setText(spannableStr);
        descView.setBackground(ContextCompat.getDrawable(container.getContext(), R.drawable.ps_demo_permission_desc_bg));
        if (isFullScreen) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DensityUtil.getStatusBarHeight(container.getContext());
            layoutParams.leftMargin = margins;
            layoutParams.rightMargin = margins;
            container.addView(descView, layoutParams);
        } else {
            // The banner is pinned below the view with id title_bar, which the fragment layout
            // must contain for that constraint to take effect.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topToBottom = R.id.title_bar;
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.leftMargin = margins;
            layoutParams.rightMargin = margins;
            container.addView(descView, layoutParams);
        }
    }

    /**
     * 移除权限说明
     */
    private static void removePermissionExplain(ViewGroup container) {
        // Removes only the first view found with the tag; each show adds a new view, so each show
        // must be paired with one dismiss.
        View explainView = container.findViewWithTag("TAG_EXPLAIN_VIEW");
        container.removeView(explainView);
    }
}
