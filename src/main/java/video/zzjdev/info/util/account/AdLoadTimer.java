/*
 * Records and reads wall-clock timestamps in the "LOAD" store: one per caller key under a prefixed
 * entry, and one shared entry that markShown sets and getRemaining returns, 0 if never set.
 */
package video.zzjdev.info.util.account;

import video.zzjdev.info.util.SpUtils;

public class AdLoadTimer {

    public static long getLastLoadTime(String key) {
        return SpUtils.getInstance("LOAD").get("PAUSE_AD_TIME" + key, 0L);
    }

    public static void recordAdOpened(String key) {
        SpUtils.getInstance("LOAD").put("PAUSE_AD_TIME" + key, System.currentTimeMillis());
    }

    public static long getRemaining() {
        return SpUtils.getInstance("LOAD").get("REQUEST_LOAD_TIME", 0L);
    }

    public static void markShown() {
        SpUtils.getInstance("LOAD").put("REQUEST_LOAD_TIME", System.currentTimeMillis());
    }

}
