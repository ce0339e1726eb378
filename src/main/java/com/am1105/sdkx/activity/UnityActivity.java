/*
 * Static setters record the next resource path, record type and scan flag. The next onCreate reads
 * them, registers itself as running and sends OpenScan or OpenResource to the Unity receiver.
 * onDestroy logs how long a recorded resource stayed open and clears running. The setters must be
 * called before the activity starts.
 */
package com.am1105.sdkx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.am1105.unitylibrary.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

/**
 * The AR player: hosts the Unity module's player and hands it what to open. The static calls choose
 * what the next start opens (a resource file, the card book, or the AR scan); closeUnityModule closes
 * a running player.
 */
public class UnityActivity extends UnityPlayerActivity {

    private static final String TAG = "UnityActivity";
    /** The Unity object that takes the app's requests. */
    static final String UNITY_RECEIVER = "AppBridge";

    private static String resourcePath;
    private static String openType;
    private static boolean scan;
    private static UnityActivity running;

    private long openedAt;

    public static void open(String path) {
        resourcePath = path;
        openType = null;
        // Each open resets the other fields, so an earlier scan or record type never carries into
        // a plain open.
        scan = false;
    }

    /** Opens the resource and records how long it stays open, under the type it was opened from. */
    public static void openRecordUseLength(String path, String type) {
        open(path);
        // Must follow open, which clears openType.
        openType = type;
    }

    public static void openScan(Activity from) {
        resourcePath = null;
        openType = null;
        scan = true;
    }

    public static void closeUnityModule() {
        if (running != null) {
            running.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running = this;
        openedAt = SystemClock.elapsedRealtime();
        if (scan) {
            UnityPlayer.UnitySendMessage(UNITY_RECEIVER, "OpenScan", "");
        } else {
            UnityPlayer.UnitySendMessage(UNITY_RECEIVER, "OpenResource", resourcePath);
        }
    }

    @Override
    protected void onDestroy() {
        if (openType != null) {
            // Whole seconds, truncated: 125400 ms open gives 125.
            long seconds = (SystemClock.elapsedRealtime() - openedAt) / 1000;
            Log.i(TAG, "use length of " + resourcePath + " (" + openType + "): " + seconds + " s");
        }
        // A newer instance may already have replaced running; only the instance that still holds
        // it clears it.
        if (running == this) {
            running = null;
        }
        super.onDestroy();
    }
}
