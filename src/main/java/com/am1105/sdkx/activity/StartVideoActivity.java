/*
 * A start screen that plays one of two bundled videos, picked at random, on a loop. A tap pauses
 * or resumes the video, a checkbox toggles the start-video preference, and a close button moves on
 * to NewFirstActivity. Back presses are swallowed, so the close button is the screen's way
 * forward.
 */
package com.am1105.sdkx.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.newui.NewFirstActivity;

import util.AppPrefs;

import java.util.Random;

public class StartVideoActivity extends AppCompatActivity {

    private VideoView videoView;
    private ImageView checkBox;
    private ImageView pauseImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start_video);

        findViewById(R.id.closebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped before leaving so that the video does not keep running
                // behind the next activity.
                videoView.stopPlayback();
                startActivity(new Intent(StartVideoActivity.this, NewFirstActivity.class));
                finish();
            }
        });

        videoView = findViewById(R.id.video);
        pauseImage = findViewById(R.id.pauseImg);
        checkBox = findViewById(R.id.checkbox);

        pauseImage.setVisibility(View.GONE);

        // The icon is chosen from AppPrefs.showStartVideo: true shows the unchecked drawable and
        // false shows the checked one.
        checkBox.setBackgroundResource(AppPrefs.showStartVideo ? R.drawable.buzaitishi_nocheck : R.drawable.buzaitishi_check);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inverse of the current field is written and then the field is read again for
                // the icon. The icon therefore flips only if putBoolean also updates
                // AppPrefs.showStartVideo.
                AppPrefs.putBoolean("KEY_START_VIDEO_SHOW", !AppPrefs.showStartVideo);
                checkBox.setBackgroundResource(AppPrefs.showStartVideo ? R.drawable.buzaitishi_nocheck : R.drawable.buzaitishi_check);
            }
        });

        // nextBoolean gives each of the two raw videos an equal chance; the URI is built from the
        // package name and the raw resource id.
        Random random = new Random();
        boolean result = random.nextBoolean();
        String uri = result ? "android.resource://" + getPackageName() + "/" + R.raw.marsviedo1 :
                "android.resource://" + getPackageName() + "/" + R.raw.marsviedo2;

        videoView.setVideoURI(Uri.parse(uri));
        videoView.start();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // The first pass ends here, and playback is restarted with looping on, so later
                // passes repeat without further completion callbacks.
                mp.start();
                mp.setLooping(true);
            }
        });
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch event this listener receives toggles between pause and play, and the
                // pause image is shown only while paused. Returning false lets the view's own
                // touch handling still run.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    pauseImage.setVisibility(View.VISIBLE);
                } else {
                    videoView.start();
                    pauseImage.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        //禁用返回键
    }
}
