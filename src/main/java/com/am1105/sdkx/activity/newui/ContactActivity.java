/*
 * Shows a screen with a QR code image and saves that image to the device when the submit button is
 * pressed. When storage permission is missing, a PermissionDialog asks first, and agreeing
 * requests the permissions; onRequestPermissionsResult then saves if permission is now held.
 * Saving reads the image view's drawing cache, writes it as a JPEG under the external cache
 * directory, then registers the file with MediaStore and sends a media scanner broadcast for it.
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
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.am1105.sdkx.R;

import dialog.PermissionDialog;

import transition.TransitionHelper;

import app.storage.PermissionChecker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import zuo.biao.library.base.BlurActivity;

public class ContactActivity extends BlurActivity implements View.OnClickListener{

    /**
     * The cast needs context to be an Activity; the captureBlur result goes into z before the
     * intent is built.
     */
    public static Intent newIntent(Context context) {
        z = new TransitionHelper().captureBlur((Activity)context,  true);
        Intent intent = new Intent(context, ContactActivity.class);
        return intent;
    }

    @Override
    protected int n0() {
        return R.id.backBtn;
    }

    private ImageView qrCodeView;

    @Override
    public void onClick(View v) {
        // Only submitBtn is routed here, through J in initView; any other id falls through the
        // switch and nothing happens.
        switch (v.getId()) {
            case R.id.submitBtn:
                if(PermissionChecker.hasStoragePermission(this)){
                    saveImage("save");
                }else {
                    // Only a positive answer requests the permissions; declining does nothing
                    // further, so no save takes place.
                    new PermissionDialog(b, "","需要申请存储权限才能分享或保存此图片","好的","不申请",0, new PermissionDialog.PermissionDialogListener() {
                        @Override
                        public void onDialogResult(int position, boolean agreed) {
                            if(agreed){
                                /** 申请 必要 权限 */
                                ActivityCompat.requestPermissions(b, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                                }, 11);
                            }
                        }
                    }).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        initView();
        initData();
        initEvent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The outcome comes from a fresh permission check rather than from grantResults or
        // requestCode, so the save runs only when storage permission is held at this moment.
        if(PermissionChecker.hasStoragePermission(this)){
            saveImage("save");
        }else {
            h0("需要申请存储权限才能保存此图片");
        }
    }

    public void initView() {
        J(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        J(R.id.cardView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 保证点击card后被遮盖部分不点击透传
            }
        });



        this.qrCodeView = I(R.id.qrcode);

        J(R.id.submitBtn, this);
    }

    public void initData() {

    }

    public void initEvent() {

    }

    /**
     * type picks the action inside the switch; only "save" does anything, and any other value just
     * releases the drawing cache. Caching is enabled and built here, before the runnable passed to
     * Z reads it with getDrawingCache.
     */
    void saveImage(final String type){
        qrCodeView.setDrawingCacheEnabled(true);
        qrCodeView.buildDrawingCache();
        Z("bitmap",new Runnable(){

            @Override
            public void run() {
                final Bitmap bitmap = qrCodeView.getDrawingCache();
                a0(new Runnable(){
                    @Override
                    public void run() {
                        switch (type){
                            case "save":{
                                // 保存图片到自定义文件夹下
                                File appDir = new File(getExternalCacheDir(), "image");
                                // If the folder cannot be made, opening the stream below throws
                                // FileNotFoundException and h0 reports 保存失败.
                                if (!appDir.exists()) {
                                    appDir.mkdirs();
                                }
                                // Named by the current time in milliseconds, so each save makes a
                                // new file instead of replacing the previous one.
                                String fileName = System.currentTimeMillis() + ".jpg";
                                File file = new File(appDir, fileName);
                                try {
                                    FileOutputStream fos = new FileOutputStream(file);
                                    // Quality 100 is the highest JPEG setting, so the image is
                                    // compressed as little as the format allows.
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
                                // One route into MediaStore follows: below Android 10 a row whose DATA
                                // column points at this file's path; Android 10 and later refuse a file
                                // path there, so insertImage stores its own copy instead.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                    values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                                }
                                // The MIME type is put in values on every version, but values
                                // itself is passed only to insert in the pre-Android 10 branch.
                                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    try {
                                        // insertImage reads the saved file and adds a copy to the
                                        // gallery titled with fileName; a FileNotFoundException
                                        // here is only logged.
                                        MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    b.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                }

                                // 最后通知图库更新
                                b.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                            }
                            break;
                        }

                        // Runs after the switch for every type, freeing the cache that saveImage
                        // built at its start.
                        qrCodeView.destroyDrawingCache();
                    }
                });
            }
        });
    }

}
