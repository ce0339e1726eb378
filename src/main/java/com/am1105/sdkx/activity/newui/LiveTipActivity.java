/*
 * Copies a bundled live.mp4 into the app's external files directory and plays it on a loop at one
 * fifth of normal speed. Meanwhile a frame animation runs on the living image, and a tap on the
 * container saves the QR image. createIntent must be called with an Activity before this screen
 * starts, since it passes that Activity to TransitionHelper.captureBlur. onCreate fixes the order
 * of setup: copy the asset, build its path, bind the views, then start the video. Playback follows
 * the lifecycle: it pauses in onPause and starts again in onResume.
 */
package com.am1105.sdkx.activity.newui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;

import com.am1105.sdkx.R;

import transition.TransitionHelper;

import java.io.File;

import app.common.CommonUtils;
import app.common.AssetCopier;
import app.storage.PermissionChecker;
import dialog.PermissionDialog;

import zuo.biao.library.base.BlurActivity;

public class LiveTipActivity extends BlurActivity  {
    private VideoView videoView;

    /**
     * context is cast to Activity, so passing an application or service context throws
     * ClassCastException.
     */
    public static Intent createIntent(Context context) {
        z = new TransitionHelper().captureBlur((Activity) context, true);
        return new Intent(context, LiveTipActivity.class);
    }

    private String videoUrl;

    @Override
    protected int n0() {
        return R.id.backBtn;
    }

    private ImageView livingImageView;
    private ImageView qrImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tip);
        // Runs ahead of initVideo, which reads the copied file through videoUrl.
        AssetCopier.copyAssetToStorage(this, "live.mp4");
        // It must match where copyAssetToStorage writes live.mp4.
        videoUrl = getExternalFilesDir(null) + File.separator + "live.mp4";
        // initView must come first because it assigns videoView, which initVideo uses at once and
        // would otherwise find null.
        initView();
        initVideo();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so start is called once more after initVideo has
        // already started the video.
        videoView.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void initVideo() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                // A speed of 0.2 plays the clip at one fifth of its normal rate;
                // MediaPlayer.setPlaybackParams needs API level 23 or later.
                PlaybackParams playbackParams = new PlaybackParams();
                playbackParams.setSpeed(0.2f);
                mediaPlayer.setPlaybackParams(playbackParams);

                // This listener is registered inside onPrepared, so it is set again on each
                // prepare. Any info event, not only the first rendered frame, clears the
                // background so the video shows through.
                videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        videoView.setBackgroundColor(Color.TRANSPARENT);
                        return false;
                    }
                });
            }
        });
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.start();
        // The URI is reloaded instead of using setLooping, so each loop goes through prepare again
        // and onPrepared reapplies the 0.2 speed every pass.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.setVideoURI(Uri.parse(videoUrl));
                videoView.start();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Returning true marks the error as handled. MediaPlayer then does not call the
                // completion listener, which would reload the same file and restart it, and
                // VideoView skips its default error dialog.
                videoView.stopPlayback();
                return true;
            }
        });
    }

    public void initView() {
        qrImageView = I(R.id.qrimg);
        livingImageView=I(R.id.livingImg);
        livingImageView.setBackgroundResource(R.drawable.living_img_ani);
        // The cast holds only while living_img_ani is an animation-list drawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) livingImageView.getBackground();
        animationDrawable.start();
        // Setting oneShot to false after start still makes the running animation repeat, because
        // the flag is read when the last frame ends.
        animationDrawable.setOneShot(false);
        J(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        J(R.id.container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With storage permission, the QR image view is saved at once. Without it, a
                // dialog explains the need and, only if the user confirms, asks for read and write
                // storage with request code 11.
                boolean isPermissionAllowed = PermissionChecker.hasStoragePermission(b);
                if (isPermissionAllowed) {
                    CommonUtils.saveViewAsImage(b, qrImageView);
                } else {
                    new PermissionDialog(b, "", "需要申请存储权限才能分享或保存此图片", "好的", "不申请", 0, new PermissionDialog.PermissionDialogListener() {
                        @Override
                        public void onDialogResult(int code, boolean confirmed) {
                            if (confirmed) {
                                ActivityCompat.requestPermissions(b, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
                            }
                        }
                    }).show();
                }
            }
        });
        // Assigned last in initView but still before initVideo runs, which is all that onCreate
        // needs.
        videoView = I(R.id.video);
    }

    public void initData() {

    }


}
