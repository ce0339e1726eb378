package com.am1105.sdkx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import zuo.biao.library.base.BaseActivity;

/**
 * Shows a user's QR code: the user id as text, which a scan of it reads back.
 */
public class QRCodeActivity extends BaseActivity {

    public static final String INTENT_ID = "INTENT_ID";

    public static Intent createIntent(Context context, long userId) {
        return new Intent(context, QRCodeActivity.class).putExtra(INTENT_ID, userId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long id = getIntent().getLongExtra(INTENT_ID, 0);
        if (id <= 0) {
            L("用户不存在！");
            return;
        }
        int size = (int) (getResources().getDisplayMetrics().density * 240);
        ImageView qrImage = new ImageView(this);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        root.addView(qrImage, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        setContentView(root);
        try {
            qrImage.setImageBitmap(encode(String.valueOf(id), size));
        } catch (WriterException e) {
            h0("二维码生成失败");
        }
    }

    static Bitmap encode(String text, int size) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}
