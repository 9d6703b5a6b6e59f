/*
 * Returns this process's memory use as the total PSS, in kilobytes, read through the activity
 * service of the running Unity activity.
 */
package jp.co.zennevia.profiling;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;

import com.unity3d.player.UnityPlayer;

public class Profiling
{
	@SuppressWarnings("deprecation")
	public static long getUsedMemorySize()
	{
		ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity.getApplication().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        // Only this process's pid is requested, but the loop sums every entry that comes back.
        Debug.MemoryInfo[] memInfos = activityManager.getProcessMemoryInfo(new int[]{Process.myPid()});
        long totalPss = 0;
        for (Debug.MemoryInfo memInfo : memInfos)
		{
			totalPss += memInfo.getTotalPss();
        }

		return totalPss;
	}
}
