/*
 * Keeps a VIP login timestamp and three show-once tip flags in the SpUtils store named "login".
 * Each tip flag reads true until its mark method writes false, and nothing in this class sets one
 * back to true.
 */
package video.zzjdev.info.util.account;

import video.zzjdev.info.util.SpUtils;

/**
 * The last VIP login time and the one-time tips: each tip shows until it is marked as shown.
 */
public class LoginTimeStore {

    /**
     * Looked up on every call rather than held in a field, so all methods here read and write the
     * same named store.
     */
    private static SpUtils sp() {
        return SpUtils.getInstance("login");
    }

    public static void saveTime(long time) {
        sp().put("LOGIN_TIME", time);
    }

    /** 0 when no VIP login was recorded. */
    public static long getLastLoginTime() {
        return sp().get("LOGIN_TIME", 0L);
    }

    public static boolean shouldShowWifiTip() {
        return sp().get("WIFI_TIP", true);
    }

    public static void markWifiTipShown() {
        sp().put("WIFI_TIP", false);
    }

    public static boolean shouldShowFollowTip() {
        return sp().get("FOLLOW_TIP", true);
    }

    public static void markFollowTipShown() {
        sp().put("FOLLOW_TIP", false);
    }

    /** The play pages' tip on replaying the cached address. */
    public static boolean shouldShowTip() {
        return sp().get("CACHE_TIP", true);
    }

    public static void markTipShown() {
        sp().put("CACHE_TIP", false);
    }
}
