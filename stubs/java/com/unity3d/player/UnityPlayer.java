// Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt): only the current activity that plug-ins use.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
