package com.unity3d.player;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's player (the engine is not rebuilt here). It holds the view the game draws
 * into, the activity Unity runs in, and the messages the plug-in sends to Unity's scripts, which
 * it keeps and prints.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    private static final List<String> messages = new ArrayList<String>();

    private final View view;

    public UnityPlayer(Activity activity) {
        view = new FrameLayout(activity);
    }

    public View getView() {
        return view;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " " + message;
        System.out.println("unity <- " + line);
        synchronized (messages) {
            messages.add(line);
        }
    }

    /** The messages sent since the last call, each "gameObject.method message". */
    public static List<String> takeMessages() {
        synchronized (messages) {
            List<String> taken = new ArrayList<String>(messages);
            messages.clear();
            return taken;
        }
    }
}
