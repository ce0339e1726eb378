/*
 * Shows a cover image over a blurred capture of the calling screen. Tapping the image opens a web
 * page with app parameters appended, then closes this screen. createIntent must be called with an
 * Activity, because it captures that screen before the new one starts.
 */
package com.am1105.sdkx.activity.newui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiHelper;
import com.am1105.sdkx.application.DemoApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.common.CommonUtils;
import util.StringUtil;
import transition.TransitionHelper;

import zuo.biao.library.base.BlurActivity;

public class BookMemberCompareActivity extends BlurActivity {

    private ImageView coverImage;

    public static Intent createIntent(Context context) {
        z = new TransitionHelper().captureBlur((Activity) context, true);
        return new Intent(context, BookMemberCompareActivity.class);
    }

    @Override
    protected int n0() {
        return R.id.backBtn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_member_compare);

        findViews();
        loadCover();
        initData();
    }

    public void loadCover() {
        // The image URL comes in the standard EXTRA_INTENT extra and the target page in "weburl".
        // An empty or invalid image URL returns early, so no image loads and no click handler is
        // set.
        String imageUrl = getIntent().getStringExtra(Intent.EXTRA_INTENT);
        String finalUrl = getIntent().getStringExtra("weburl");
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        if (!StringUtil.isValidUrl(imageUrl)) {
            return;
        }
        Glide
                .with(b)
                .load(imageUrl)
                .transform(new RoundedCorners(CommonUtils.dpToPx(b, 10)))
                .into(coverImage);
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a URL is configured the token comes first, as in page +
                // "?token=T&osType=10&appVersion=V"; otherwise only osType and appVersion are
                // appended.
                if (DemoApplication.getInstance().isUrlConfigured()) {
                    startActivity(BannerWebActivity.newIntent(O(), finalUrl + "?token=" + ApiHelper.token +
                            "&osType=10&appVersion=" + CommonUtils.getVersionName(O()), -1));
                } else {
                    startActivity(BannerWebActivity.newIntent(O(), finalUrl +
                            "?osType=10&appVersion=" + CommonUtils.getVersionName(O()), -1));
                }
                finish();
            }
        });
    }

    public void findViews() {
        coverImage = I(R.id.image);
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
    }

    public void initData() {

    }

}
