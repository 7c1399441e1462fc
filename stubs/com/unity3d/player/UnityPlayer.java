// Stand-in for Unity's player view: the engine is not here, so a message sent to a Unity object is
// written to the Android log, one line a message, under the tag "UnitySendMessage".
package com.unity3d.player;

import android.content.ContextWrapper;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static final String TAG = "UnitySendMessage";

    public UnityPlayer(ContextWrapper contextWrapper) {
        super(contextWrapper);
    }

    /**
     * Logs "object.method(message)".
     */
    public static void UnitySendMessage(String object, String method, String message) {
        Log.i(TAG, object + "." + method + "(" + message + ")");
    }
}
