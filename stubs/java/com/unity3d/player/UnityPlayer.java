// Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt): an empty view that a player
// activity hosts, the current activity that plug-ins use, and the messages handed to the engine.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    /** The last message handed to the engine: game object, method, argument. */
    public static String[] lastMessage;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // The message is only kept and logged here, and no game object receives it; the real
        // UnityPlayer delivers it to the named object's method.
        lastMessage = new String[]{gameObject, method, message};
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
