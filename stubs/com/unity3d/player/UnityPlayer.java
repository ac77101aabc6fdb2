// Stand-in for the Unity engine's UnityPlayer, which is not served: it holds the current activity
// and writes each message meant for Unity's scripts to android.util.Log, so that it can be read.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "UnityPlayer";

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
