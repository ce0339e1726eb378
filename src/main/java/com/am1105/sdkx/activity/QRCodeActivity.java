/*
 * Builds its layout in code. A QR image of the id text, sized to two thirds of the screen width,
 * sits above the id itself on a white background, and a tap on the background closes the page.
 */
package com.am1105.sdkx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.WriterException;

import qrcode.QrCodeEncoder;

/**
 * Shows a user's QR code: the user id, encoded.
 */
public class QRCodeActivity extends AppCompatActivity {

    public static final String INTENT_ID = "INTENT_ID";

    public static Intent createIntent(Context context, long userId) {
        return new Intent(context, QRCodeActivity.class).putExtra(INTENT_ID, userId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0, which is then shown and encoded.
        long id = getIntent().getLongExtra(INTENT_ID, 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        TextView idText = new TextView(this);
        idText.setText(String.valueOf(id));
        idText.setGravity(Gravity.CENTER);
        ImageView qrImage = new ImageView(this);
        // E.g. a 1080-pixel-wide screen gives a 720x720 code.
        int size = getResources().getDisplayMetrics().widthPixels * 2 / 3;
        try {
            qrImage.setImageBitmap(QrCodeEncoder.encode(String.valueOf(id), size));
        } catch (WriterException e) {
            // On failure the image stays empty and the label shows an error instead of the id.
            idText.setText("二维码生成失败");
        }
        root.addView(qrImage, new LinearLayout.LayoutParams(size, size));
        root.addView(idText);
        root.setOnClickListener(v -> finish());
        setContentView(root);
    }
}
