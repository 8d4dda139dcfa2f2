// Stand-in for the Unity engine, the host that loads this library: it holds the game's activity
// and hands each message for the game on to android.util.Log, where a reader sees it.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + " " + message);
    }
}
