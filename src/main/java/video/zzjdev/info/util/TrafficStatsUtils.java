/*
 * Returns kilobytes this app's UID sent and received since the previous call, using static
 * counters; the first call counts from zero, returning the whole total.
 */
package video.zzjdev.info.util;

import android.net.TrafficStats;
import android.os.Process;

public class TrafficStatsUtils {
    public static long lastRxBytes=0, lastTxBytes=0;
    public static long getTrafficDeltaKb() {
        int uid = Process.myUid();
        long rxBytes=0, txBytes=0;
        txBytes = TrafficStats.getUidTxBytes(uid);
        rxBytes = TrafficStats.getUidRxBytes(uid);

        long delta = (txBytes - lastTxBytes) + (rxBytes - lastRxBytes);
        delta /= 1024;
        lastTxBytes = txBytes;
        lastRxBytes = rxBytes;
        return delta;
    }
}
