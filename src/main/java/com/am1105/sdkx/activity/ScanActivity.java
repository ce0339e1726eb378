/*
 * Runs a QR code scanner from Huawei's HMS Scan Kit: a RemoteView limited to a centered square box
 * is added to scanRim. When a scan yields a non-empty value, that value is returned as the
 * activity result under "RESULT_QRCODE_STRING" and the screen closes. The scanner is started,
 * paused and stopped through its onStart, onResume, onPause, onStop and onDestroy methods, each
 * called from this activity's method of the same name. A scan line moves back and forth while the
 * screen is resumed. A boolean extra controls the left area and the tip text, and an AR button
 * hands off to UnityActivity.
 */
package com.am1105.sdkx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.am1105.sdkx.R;
import com.am1105.unitylibrary.UnityPlayerActivity;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;

import app.storage.PermissionChecker;

import app.common.CommonUtils;

public class ScanActivity extends Activity {

    private RemoteView remoteView;
    FrameLayout scanRim;
    int screenWidth;
    int screenHeight;
    View scanLine;
    private TranslateAnimation scanAnimation;

    public static Intent createIntent(Context context, boolean s) {
        // The flag is read back in onCreate with a default of true, so an intent built without it
        // shows the left area.
        return new Intent(context, ScanActivity.class).putExtra("data", s);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanqr);

        boolean canSaoYiSao = getIntent().getBooleanExtra("data", true);
        // A missing camera permission only produces a warning toast; the screen still builds the
        // scanner.
        if (!PermissionChecker.hasCameraPermission(this)) {
            Toast.makeText(this, "需要相机权限,如果您已禁止，可在设置中打开相机权限", Toast.LENGTH_LONG).show();
        }
        ImageView backBtn = findViewById(R.id.back_img);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScanActivity.this.finish();
            }
        });
        //设置AR扫描
        ImageView arBtn = findViewById(R.id.arImage);
        arBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openScan is called before UnityActivity is started. null_anim is used for both
                // the enter and exit transitions.
                UnityActivity.openScan(ScanActivity.this);
                startActivity(new Intent(ScanActivity.this,UnityActivity.class));
                overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
            }
        });
        findViewById(R.id.leftArea).setVisibility(canSaoYiSao ? View.VISIBLE : View.GONE);

        // When the flag is false, the left area is hidden and the tip text is replaced.
        if (!canSaoYiSao) {
            TextView tipView = findViewById(R.id.tipText);
            tipView.setText("放图框内自动扫描");
        }

        scanLine = findViewById(R.id.scan_qr_line);
        scanRim = findViewById(R.id.scan_qr_rim);
        float density = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The box is a 300 dp square centered on the screen. The size is truncated to whole pixels
        // before halving: with density 3.0 on a 1080×2340 screen the half-size is 450, giving left
        // 90, right 990, top 720 and bottom 1620. With density 2.625 the size is 787 and the
        // half-size 393.
        Rect rect = new Rect();
        //根据业务需求自行设置扫码框的大小
        rect.left = screenWidth / 2 - (int) (density * 300) / 2;
        rect.right = screenWidth / 2 + (int) (density * 300) / 2;
        rect.top = screenHeight / 2 - (int) (density * 300) / 2;
        rect.bottom = screenHeight / 2 + (int) (density * 300) / 2;
        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(HmsScanBase.QRCODE_SCAN_TYPE).build();
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                // Only the first result is used, and it must be non-null with a non-empty original
                // value. Anything else keeps the scanner running.
                if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    setResult(RESULT_OK, new Intent().putExtra("RESULT_QRCODE_STRING", result[0].getOriginalValue()));
                    finish();
                }
            }
        });
        // The saved state is forwarded to the scanner before it is added to the layout, so its
        // lifecycle starts in step with the activity's.
        remoteView.onCreate(savedInstanceState);
        // For the "jdf" channel the whole scanner view is turned upside down.
        if ("jdf".equals(CommonUtils.getChannelName())) {
            remoteView.setRotation(180);
        }
        //定义FrameLayout的布局参数
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scanRim.addView(remoteView, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (remoteView != null) {
            remoteView.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume always runs before onPause, so scanAnimation is already set here.
        scanAnimation.cancel();
        if (remoteView != null) {
            remoteView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (remoteView != null) {
            remoteView.onResume();
        }
        if (scanAnimation == null) {
            scanAnimation = new TranslateAnimation(0, 0, 0, 540);
        }
        scanLine.setVisibility(View.VISIBLE);

        //每次循环执行的时间，单位是毫秒
        scanAnimation.setDuration(2000);
        //设置动画重复模式：往返
        scanAnimation.setRepeatMode(Animation.REVERSE);
        //设置动画循环次数为无限次
        scanAnimation.setRepeatCount(Animation.INFINITE);

        //启动扫码线的动画
        scanLine.startAnimation(scanAnimation);
        scanAnimation.start();

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (remoteView != null) remoteView.onStart();
        // When UnityPlayerActivity.isInUnity is set, every start of this screen immediately opens
        // UnityActivity again.
        if(UnityPlayerActivity.isInUnity) {
            Intent intent=new Intent(this,UnityActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (remoteView != null) remoteView.onStop();
    }
}
