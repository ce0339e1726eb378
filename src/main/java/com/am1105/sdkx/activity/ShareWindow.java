/*
 * Renders a shareable card and sends it as an image through a chosen channel. onCreate picks one
 * of two pages from the intent's ZhiShiItemBean extra. With no item, it shows the user's avatar,
 * name and a registration QR code; with an item, it shows that item's icon, titles and summary
 * plus the same QR link. Each channel button stores its channel in shareChannel, then shares at
 * once if storage permission is held or asks for it first. onRequestPermissionsResult replays the
 * stored channel, which onSaveInstanceState keeps across recreation. shareByChannel snapshots the
 * main view into a bitmap, writes it as a JPEG and hands it to ShareSDK, whose listener reports
 * successful shares.
 */
package com.am1105.sdkx.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.sharesdk.douyin.Douyin;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiHelper;
import com.am1105.sdkx.Web.ApiUrls;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.bumptech.glide.Glide;
import com.google.zxing.WriterException;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import callback.ResponseCallback;

import app.common.AppConstants;
import app.common.CommonUtils;
import app.common.ResponseParser;

import app.storage.PermissionChecker;

import dialog.PermissionDialog;

import util.ActivityNavigator;

import qrcode.QrCodeEncoder;

import zuo.biao.library.base.BaseBottomWindow;

public class ShareWindow extends BaseBottomWindow implements View.OnClickListener {
    public static Intent newIntent(Context context, ZhiShiItemBean item) {
        return new Intent(context, ShareWindow.class)
                .putExtra(AppConstants.ITEM_DATA_KEY, item);
    }

    @Override
    protected void r0() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_window);

        q0();
        o0();

        // Returning here leaves every channel button without a listener and skips the QR code,
        // which needs the user's phone number.
        if (FirstActivity.userInfo == null) {
            return;
        }
        // Restores the channel chosen before recreation so a permission result delivered
        // afterwards can still replay it.
        if (savedInstanceState != null) {
            shareChannel = savedInstanceState.getString("shareChannel");
        }

        J(R.id.qq, this);
        J(R.id.wx, this);
        J(R.id.dy, this);
        J(R.id.pyq, this);
        J(R.id.saveLocal, this);
        J(R.id.closebtn, this);

        zhishiPage = I(R.id.zhishipage);
        userPage = I(R.id.userpage);
        mainView = I(R.id.main);

        // The extra decides the page: null shows userPage, non-null shows zhishiPage, and each
        // page has its own QR view, qrcode or qrcode1.
        item = (ZhiShiItemBean) getIntent().getSerializableExtra(AppConstants.ITEM_DATA_KEY);
        zhishiPage.setVisibility(item == null ? View.GONE : View.VISIBLE);
        userPage.setVisibility(item == null ? View.VISIBLE : View.GONE);
        if (item == null) {
            Glide.with(this).load(FirstActivity.userInfo.avatar).placeholder(R.drawable.headimg).into((ImageView) I(R.id.headImg));
            //nickName qrcode
            ((TextView) I(R.id.nickName)).setText(CommonUtils.getDisplayName(FirstActivity.userInfo));
            showQrCode((ImageView) I(R.id.qrcode));
        } else {
            Glide.with(this).load(item.iconImageUrl).into((ImageView) I(R.id.zhishiIcon));
            ((TextView) I(R.id.zhishiName)).setText(item.mainTitle);
            ((TextView) I(R.id.zhishiSubName)).setText(item.subTitle);
            ((TextView) I(R.id.introduce)).setText(item.summary);
            showQrCode((ImageView) I(R.id.qrcode1));
        }
    }

    //变量声明
    private RelativeLayout zhishiPage;
    private RelativeLayout userPage;
    private RelativeLayout mainView;
    private ZhiShiItemBean item;
    private String shareChannel;

    //util function
    private void showQrCode(ImageView qrcode) {
        // The query carries the current user's phone number and ApiHelper.userId as shareUserId,
        // with shareUserOsType fixed at 10.
        String qrcodeLink = ApiUrls.mobUrlRelease + "/regist4share?phone=" + FirstActivity.userInfo.telphone + "&shareUserId=" + ApiHelper.userId + "&shareUserOsType=10";
        try {
            // The QR is sized from 35dp converted to pixels; an encoding failure is only logged
            // and leaves the view without a background.
            Bitmap qrcodeBitmap = QrCodeEncoder.encode(qrcodeLink, CommonUtils.dpToPx(b, 35.0F));
            qrcode.setBackground(new BitmapDrawable(qrcodeBitmap));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every channel writes to the same share.jpg under the external cache folder, so each share
     * replaces the previous image; the path is returned even if writing threw.
     */
    private String saveBitmapToFile(Bitmap bitmap) {
        File cacheDir = new File(getExternalCacheDir(), "shengdongkexue");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File file = new File(cacheDir, "share.jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file.getAbsolutePath();
    }

    private void requestStoragePermission() {
        // Only the dialog's positive choice starts the system request with code 11; the answer
        // then arrives in onRequestPermissionsResult, which retries the stored channel.
        PermissionDialog dialog = new PermissionDialog(b, "", "需要申请存储权限才能分享或保存此图片", "好的", "不申请", 0, new PermissionDialog.PermissionDialogListener() {
            @Override
            public void onDialogResult(int requestCode, boolean hasPermission) {
                if (hasPermission) {
                    ActivityCompat.requestPermissions(b, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
                }
            }
        });
        dialog.show();
    }

    /**
     * A new listener is built for each share; only a completed share is reported to the server,
     * with request code 111.
     */
    private PlatformActionListener createShareListener() {
        return new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                UserApi.reportShare(111, new ResponseCallback() {
                    @Override
                    public void onResponse(int requestCode, String result, Boolean success) {
                        switch (requestCode) {
                            case 111:
                                if (success) {
                                    int value = ResponseParser.parseIntContent(result);
                                    if (value != 0) {
                                        h0("分享成功，科学币+" + value);
                                        // This break leaves the switch, so the user info refresh
                                        // below runs only when the report failed or returned 0;
                                        // for example, a reply of 5 shows the +5 message and skips
                                        // the refresh.
                                        break;
                                    }
                                }
                                h0("分享成功");
                                UserApi.getUserInfo(1004, new ResponseCallback() {
                                    @Override
                                    public void onResponse(int requestCode, String result, Boolean success) {
                                        switch (requestCode) {
                                            case 1004:
                                                if (success) {
                                                    Y(ResponseParser.parseUserInfo(result));
                                                }
                                                break;
                                        }
                                    }
                                });
                                break;
                        }
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Errors and cancels only show a toast, and nothing is reported to the server.
                ActivityNavigator.showToast(b, "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ActivityNavigator.showToast(b, "分享取消");
            }
        };
    }

    /**
     * Invalidating and rebuilding the drawing cache first makes the captured bitmap match the
     * current layout of the card.
     */
    void shareByChannel(String channel) {
        mainView.invalidate();
        mainView.requestLayout();
        mainView.setDrawingCacheEnabled(true);
        mainView.buildDrawingCache();
        Z("bitmap", new Runnable() {
            @Override
            public void run() {
                // The bitmap belongs to the view's drawing cache, so it is only valid until
                // destroyDrawingCache runs at the end of the inner runnable.
                Bitmap bitmap = mainView.getDrawingCache();
                a0(new Runnable() {
                    @Override
                    public void run() {
                        switch (channel) {

                            case "wx": {
                                Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                                // WeChat installation is checked through the WeChat SDK with the
                                // app's own app ID, while Douyin and QQ use ShareSDK's
                                // isClientValid.
                                IWXAPI wechatApi = WXAPIFactory.createWXAPI(ShareWindow.this, AppConstants.wechatAppId);
                                if (!wechatApi.isWXAppInstalled()) {
                                    Toast.makeText(ShareWindow.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                String filePath = saveBitmapToFile(bitmap);
                                Platform.ShareParams sp = new Platform.ShareParams();
                                sp.setImagePath(filePath);
                                sp.setShareType(Platform.SHARE_IMAGE);
                                // The listener is attached before share so that completion, error
                                // and cancel all reach it.
                                platform.setPlatformActionListener(createShareListener());
                                platform.share(sp);
                                break;
                            }
                            case "dy": {
                                Platform platform = ShareSDK.getPlatform(Douyin.NAME);
                                if (!platform.isClientValid()) {
                                    ActivityNavigator.showToast(b, "您没有安装抖音，无法分享");
                                    break;
                                }

                                String filePath = saveBitmapToFile(bitmap);
                                Platform.ShareParams sp = new Platform.ShareParams();
                                sp.setImagePath(filePath);
                                sp.setShareType(Platform.SHARE_IMAGE);
                                platform.setPlatformActionListener(createShareListener());
                                // Douyin is the only channel whose share params also get
                                // setActivity.
                                sp.setActivity(b);
                                platform.share(sp);
                                break;
                            }
                            case "qq": {
                                Platform platform = ShareSDK.getPlatform(QQ.NAME);

                                if (!platform.isClientValid()) {
                                    ActivityNavigator.showToast(b, "您没有安装QQ，无法分享");
                                    break;
                                }

                                String filePath = saveBitmapToFile(bitmap);
                                Platform.ShareParams sp = new Platform.ShareParams();
                                sp.setImagePath(filePath);
                                sp.setShareType(Platform.SHARE_IMAGE);
                                platform.setPlatformActionListener(createShareListener());
                                platform.share(sp);
                                break;
                            }
                            case "pyq": {
                                Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
                                IWXAPI wechatApi = WXAPIFactory.createWXAPI(ShareWindow.this, AppConstants.wechatAppId);
                                if (!wechatApi.isWXAppInstalled()) {
                                    Toast.makeText(ShareWindow.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                String filePath = saveBitmapToFile(bitmap);
                                Platform.ShareParams sp = new Platform.ShareParams();
                                sp.setImagePath(filePath);
                                sp.setShareType(Platform.SHARE_IMAGE);
                                platform.setPlatformActionListener(createShareListener());
                                platform.share(sp);
                                break;
                            }
                            // Saving uses a separate file in the internal cache image folder,
                            // named from System.currentTimeMillis(), so saves made in different
                            // milliseconds never replace each other.
                            case "save": {
                                // 保存bitmap到本地

                                File back_file = new File(getCacheDir(), "image");
                                if (!back_file.exists()) {
                                    back_file.mkdirs();
                                }

                                String path1 = System.currentTimeMillis() + ".jpg";
                                File f3 = new File(back_file, path1);

                                try {
                                    FileOutputStream out = new FileOutputStream(f3);
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    out.flush();
                                    out.close();
                                    // The success toast shows once the JPEG is written, before the
                                    // gallery registration below.
                                    h0("保存成功，请在相册中查看");
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    h0("保存失败");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    h0("保存失败");
                                }

                                // The saved file is registered two ways: insertImage, which copies
                                // it into the gallery, and a media scanner broadcast.
                                try {
                                    String imagePath = f3.getAbsolutePath();
                                    // path1 becomes the gallery title; a failure here is only
                                    // logged, after the success toast has already appeared.
                                    MediaStore.Images.Media.insertImage(getContentResolver(), imagePath, path1, null);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }

                                b
                                        .sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f3)));
                                break;
                            }

                        }


                        // Runs after every case that ends with break, so the next capture starts
                        // from a freshly built cache.
                        mainView.destroyDrawingCache();
                    }
                });

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so a permission result that arrives after the window is recreated can still resume
        // the chosen channel.
        outState.putString("shareChannel", shareChannel);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked, so any permission result retries the pending channel;
        // with no channel chosen there is nothing to retry.
        if (shareChannel == null) {
            return;
        }
        // Permission is re-read here instead of taken from grantResults, so a partial grant counts
        // only if PermissionChecker accepts it.
        if (PermissionChecker.hasStoragePermission(this)) {
            shareByChannel(shareChannel);
        } else {
            h0("需要申请存储权限才能分享或保存此图片");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wx:
                // The channel is stored before the permission check so a later grant can replay
                // it; it stays set after the share.
                shareChannel = "wx";
                if (PermissionChecker.hasStoragePermission(this)) {
                    shareByChannel("wx");
                } else {
                    requestStoragePermission();
                }
                break;
            case R.id.dy:
                shareChannel = "dy";
                if (PermissionChecker.hasStoragePermission(this)) {
                    shareByChannel("dy");
                } else {
                    requestStoragePermission();
                }
                break;
            case R.id.qq:
                shareChannel = "qq";
                if (PermissionChecker.hasStoragePermission(this)) {
                    shareByChannel("qq");
                } else {
                    requestStoragePermission();
                }
                break;
            case R.id.pyq:
                shareChannel = "pyq";
                if (PermissionChecker.hasStoragePermission(this)) {
                    shareByChannel("pyq");
                } else {
                    requestStoragePermission();
                }
                break;
            case R.id.saveLocal:
                shareChannel = "save";
                if (PermissionChecker.hasStoragePermission(this)) {
                    shareByChannel("save");
                } else {
                    requestStoragePermission();
                }
                break;
            case R.id.closebtn:
                finish();
                break;
        }
    }
}
