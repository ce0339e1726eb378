/*
 * Demo screen that stages one bundled .brio asset and opens UnityActivity on it. onCreate copies
 * the asset into app storage, prepares a ZhiShiItemBean, and asks for camera and storage
 * permissions when either is missing. The button then hands the copied file's path to
 * UnityActivity. Request code 11 ties the request in onCreate to the check in
 * onRequestPermissionsResult.
 */
package com.am1105.sdkx.activity.test;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.UnityActivity;
import com.am1105.sdkx.bean.ZhiShiItemBean;

import app.common.AssetCopier;
import app.storage.PermissionChecker;
import androidx.core.content.ContextCompat;
import zuo.biao.library.base.BaseActivity;

public class TestActivity extends BaseActivity {

    ZhiShiItemBean zhiShiItem;

    /**
     * Builds the path from the app's external files directory plus the asset name, which is the
     * file onCreate copies. UnityActivity.open receives that path before the Intent starts the
     * activity.
     */
    void openUnityActivity(ZhiShiItemBean itemBean, BaseActivity baseActivity, String group) {
        UnityActivity.open(getExternalFilesDir(null) + "/Physics_GeneratorPrinciple.brio");
        startActivity(new Intent(b, UnityActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        AssetCopier.copyAssetToStorage(this, "Physics_GeneratorPrinciple.brio");
        zhiShiItem = new ZhiShiItemBean();
        zhiShiItem.version = "1";
        zhiShiItem.androidResourceUrl = "https://cdn.example/product/2022-6-21/1655812927392/Physics_GeneratorPrinciple.brio";
        // Either missing permission triggers one request for all three at once.
        if (!PermissionChecker.hasCameraPermission(b) || !PermissionChecker.hasStoragePermission(b)) {
            String content = "需要相机权限以体验知识AR中全部功能,如果您已禁止，可在设置中打开相机权限,需要存储权限以用来拍您学习中的趣图或是您决定是否分享图片";
            h0(content);
            ActivityCompat.requestPermissions(b, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 11);
        }
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUnityActivity(zhiShiItem, b, "ss");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each permission is rechecked directly rather than read from grantResults, so a denial of
        // any one of the three leads to the failure text.
        if (requestCode == 11) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                h0("权限获取失败");
            }
        }
    }
}
