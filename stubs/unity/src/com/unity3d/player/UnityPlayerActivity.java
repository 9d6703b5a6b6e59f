package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Unity's activity (the engine is not rebuilt here): it makes the UnityPlayer, shows
 * its view and becomes UnityPlayer.currentActivity.
 */
public class UnityPlayerActivity extends Activity {
    public UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer.getView());
        UnityPlayer.currentActivity = this;
    }
}
