package jp.obtarel.sakasho.app;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game activity's base: Unity's activity, which the SDK's linkages come back to.
 */
public class SakashoLinkageCallbackUnityPlayerNativeActivity extends UnityPlayerActivity {
}
