/*
 * Offers a book purchase over a blurred capture of the calling screen. If WeChat is installed, the
 * button launches a WeChat mini program; otherwise it saves the shown QR code image to the
 * gallery. initWxApi runs after findViews, because it labels submitButton by whether WeChat is
 * installed. Saving needs storage permission; when it is missing, a dialog asks first and the
 * permission result callback retries the save.
 */
package com.am1105.sdkx.activity.newui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.am1105.sdkx.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.common.AppConstants;
import app.storage.PermissionChecker;

import dialog.PermissionDialog;

import transition.TransitionHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import zuo.biao.library.base.BlurActivity;

public class BuyBookActivity extends BlurActivity implements View.OnClickListener {

    /**
     * Created in initWxApi and read on every click, which checks installation again rather than
     * trusting the button label.
     */
    private IWXAPI wxApi;

    private ImageView qrCodeImage;
    private Button submitButton;

    /**
     * The context must be an Activity, because its screen is captured for the blur before this
     * screen starts.
     */
    public static Intent createIntent(Context context) {
        //屏幕模糊截图逻辑
        z = new TransitionHelper().captureBlur((Activity) context,true);
        //end 屏幕模糊截图
        return new Intent(context, BuyBookActivity.class);
    }

    @Override
    protected int n0() {
        return R.id.backBtn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_book);

        findViews();
        initWxApi();
        initData();
    }

    public void initWxApi() {
        //初始化微信API
        wxApi = WXAPIFactory.createWXAPI(b, AppConstants.wechatAppId);
        if (wxApi.isWXAppInstalled()) {
            submitButton.setText("立即购买");
        } else {
            submitButton.setText("保存至相册");
        }
    }

    public void findViews() {
        J(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        J(R.id.cardView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        qrCodeImage = I(R.id.qrcode);

        // Clicks on submitButton are handled by this activity's own onClick.
        submitButton = J(R.id.submitBtn, this);
    }

    public void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submitBtn) {
            // Installation is checked again at click time, so the action can differ from the label
            // set in initWxApi.
            if (wxApi.isWXAppInstalled()) {
                //跳转小程序
                com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram.Req req = new com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
                req.path = "pages/goods/goods.html?id=162";            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                wxApi.sendReq(req);
            } else {
                //展示二维码
                //保存至相册
                if (PermissionChecker.hasStoragePermission(this)) {
                    saveQrCode("save");
                } else {
                    PermissionDialog permissionDialog = new PermissionDialog(b, "",
                            "需要申请存储权限才能分享或保存此图片", "好的", "不申请", 0, new PermissionDialog.PermissionDialogListener() {
                        @Override
                        public void onDialogResult(int type, boolean action) {
                            if (action) {
                                // Request code 11 is never checked; onRequestPermissionsResult
                                // reads the permission state directly.
                                ActivityCompat.requestPermissions(b, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
                            }
                        }
                    });
                    permissionDialog.show();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Grant results and the request code are ignored; the current permission state alone
        // decides between saving and showing the hint.
        if (PermissionChecker.hasStoragePermission(this)) {
            saveQrCode("save");
        } else {
            h0("需要申请存储权限才能保存此图片");
        }
    }

    void saveQrCode(final String action) {
        // The drawing cache must be enabled and built before getDrawingCache is read, and it is
        // destroyed once the switch below has run.
        qrCodeImage.setDrawingCacheEnabled(true);
        qrCodeImage.buildDrawingCache();
        Z("bitmap", new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = qrCodeImage.getDrawingCache();

                a0(new Runnable() {
                    @Override
                    public void run() {
                        // Only the "save" action does any work; any other action just releases the
                        // drawing cache.
                        switch (action) {
                            case "save":
                                //直接保存至相册
                                File appDir = new File(getExternalCacheDir(), "image");
                                if (!appDir.exists()) {
                                    appDir.mkdirs();
                                }
                                String fileName = System.currentTimeMillis() + ".jpg";
                                File file = new File(appDir, fileName);

                                try {
                                    FileOutputStream fos = new FileOutputStream(file);
                                    // Quality 100 is the highest JPEG setting, chosen for the QR
                                    // code image.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                    fos.flush();
                                    fos.close();
                                    h0("保存成功，请在相册中查看");
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    h0("保存失败");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    h0("保存失败");
                                }

                                // 其次把文件插入到系统图库
                                ContentValues values = new ContentValues();
                                // Android 10 and later refuse a file path here; there insertImage adds it instead.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                    // Below Android 10 a media row pointing at the saved file path
                                    // is inserted directly.
                                    values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                                    b.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                } else {
                                    try {
                                        // insertImage adds the saved file to the gallery under
                                        // fileName; a missing file is only logged.
                                        MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // 保存图片后发送广播通知更新数据库
                                b.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                                break;
                            default:
                                break;
                        }
                        qrCodeImage.destroyDrawingCache();
                    }
                });
            }
        });
    }

}
