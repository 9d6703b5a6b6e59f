/*
 * On each global layout pass, estimates the soft keyboard's height as the root view's height minus
 * the visible window frame's height. It logs the frame edges and derives a visibility flag that is
 * true when that height exceeds a third of the display height.
 */
package jp.co.zennevia.social;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final DdpUnityPlayerNativeActivity outerActivity;
    final View rootView;
    final Activity activity;

    KeyboardVisibilityListener(DdpUnityPlayerNativeActivity outerActivity, View rootView, Activity activity)
    {
        this.outerActivity = outerActivity;
        this.rootView = rootView;
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout()
    {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int displayHeight;
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Display.getSize may be missing on older platform levels; the NoSuchMethodError then
        // falls back to the deprecated getHeight().
        try
        {
            Point size = new Point();
            display.getSize(size);
            displayHeight = size.y;
        }
        catch (NoSuchMethodError e)
        { // Older device
            displayHeight = display.getHeight();
        }

        // Example: a root view 1920 px tall with a visible frame from top 0 to bottom 1200 gives
        // 720.
        int keyboardHeight = rootView.getRootView().getHeight() - (r.bottom - r.top);

        Log.d(DdpUnityPlayerNativeActivity.TAG, "--->" + r.bottom + "," + r.left + "," + r.right + "," + r.top);

        // Integer division: a 1920 px display gives a threshold of 640, so 720 counts as visible.
        boolean isVisible = (keyboardHeight > displayHeight / 3);
    }
}
