// Stand-in for the app's Unity module (com.am1105.unitylibrary, not in the sources): the activity that hosts
// the Unity player. isInUnity is set while a player activity is open and cleared when it closes.
package com.am1105.unitylibrary;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
    public static boolean isInUnity = false;

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        isInUnity = true;
    }

    @Override
    public void finish() {
        // cleared before the screen below starts again, which reads it in its onStart
        isInUnity = false;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        isInUnity = false;
        if (UnityPlayer.currentActivity == this) {
            UnityPlayer.currentActivity = null;
        }
        super.onDestroy();
    }
}
