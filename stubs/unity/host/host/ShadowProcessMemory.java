package host;

import android.app.ActivityManager;
import android.os.Debug;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Stand-in for the device's memory report (Robolectric has none): ActivityManager's
 * getProcessMemoryInfo gives, for each pid asked, this process's real PSS as Linux reports it in
 * /proc/self/smaps_rollup. Registered for every test and the start in robolectric.properties.
 */
@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {
    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) throws IOException {
        int pssKb = 0;
        for (String line : Files.readAllLines(Paths.get("/proc/self/smaps_rollup"))) {
            if (line.startsWith("Pss:")) {
                pssKb = Integer.parseInt(line.replaceAll("[^0-9]", ""));
            }
        }
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            infos[i].otherPss = pssKb;
        }
        return infos;
    }
}
