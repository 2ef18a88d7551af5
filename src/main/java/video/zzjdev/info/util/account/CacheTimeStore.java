/*
 * Keeps one long per name in the "cacheTime" preferences. The caller chooses the time, so writing
 * 0 resets a throttle.
 */
package video.zzjdev.info.util.account;

import video.zzjdev.info.util.SpUtils;

/**
 * Times (ms) of the last server fetches, by name ("search", "ban", "check"), for the callers'
 * throttles. A name never stored reads as 0.
 */
public class CacheTimeStore {

    public static long get(String name) {
        return SpUtils.getInstance("cacheTime").get(name, 0L);
    }

    public static void put(String name, long time) {
        SpUtils.getInstance("cacheTime").put(name, time);
    }
}
