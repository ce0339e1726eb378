/*
 * Shows the image view qrImage with a save action and close controls. Saving writes that view
 * through CommonUtils.saveViewAsImage when storage permission is already held. Otherwise a
 * PermissionDialog explains the need, and accepting it requests the write and read
 * external-storage permissions with request code 11. onRequestPermissionsResult checks again for
 * that code and saves if the permission is now held.
 */
package com.am1105.sdkx.activity.newui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import app.common.ClickThrottle;
import app.common.CommonUtils;
import app.storage.PermissionChecker;

import com.am1105.sdkx.R;

import dialog.PermissionDialog;

import zuo.biao.library.base.BaseActivity;

public class KefuActivity extends BaseActivity implements View.OnClickListener {

    private ImageView qrImage;
    private RelativeLayout addPageLayout;

    public static Intent createIntent(Context context) {
        return new Intent(context, KefuActivity.class);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both the newAddPage view and the close button hide the layout and end the screen.
        if (id == R.id.newAddPage || id == R.id.newPageClose) {
            addPageLayout.setVisibility(View.GONE);
            finish();
        } else if (id == R.id.save) {
            // ClickThrottle.isFastClick drops rapid repeated taps, so one burst of taps saves
            // once.
            if (ClickThrottle.isFastClick()) return;

            if (PermissionChecker.hasStoragePermission(b)) {
                CommonUtils.saveViewAsImage(b, qrImage);

            } else {
                PermissionDialog dialog = new PermissionDialog(b, "", "需要申请存储权限才能分享或保存此图片",
                        "好的", "不申请", 0, new PermissionDialog.PermissionDialogListener() {
                    @Override
                    public void onDialogResult(int requestCode, boolean positiveButtonCancel) {
                        // Permissions are requested only when the dialog reports
                        // positiveButtonCancel as true; the other choice does nothing.
                        if (positiveButtonCancel) {
                            ActivityCompat.requestPermissions(b, new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE},
                                    11);
                        }
                    }
                });

                dialog.show();

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kefu);
        initViews();
        initExtras();
        initData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 11 must match the request made from the dialog. Permission is checked again instead
        // of reading grantResults, and when it is denied nothing is saved.
        if (requestCode == 11) {
            if (PermissionChecker.hasStoragePermission(b)) {
                CommonUtils.saveViewAsImage(b, qrImage);
            }
        }
    }

    public void initViews() {//初始化控件
        //head
        J(R.id.save, this);
        J(R.id.newPageClose, this);
        addPageLayout = J(R.id.newAddPage, this);
        J(R.id.rightPage, this);
        qrImage = I(R.id.qrimg);

    }

    public void initExtras() {
    }

    public void initData() {

    }
}
