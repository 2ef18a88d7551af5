/*
 * Persists app-wide switches and one integer setting as key-value pairs in the SpUtils store, and
 * every getter reads the store on each call instead of caching. Each getter is paired with the
 * setter that writes the same key. The default passed to get is what callers see until that setter
 * has run.
 */
package video.zzjdev.info.util.account;

import video.zzjdev.info.util.SpUtils;

public class FeatureFlags {

    public static void setSnackbar(boolean bool) {
        SpUtils.getInstance().put("SNACKBAR_FIX", bool);
    }

    /**
     * Stays off until setSnackbar(true) has been stored. CAN_TV and SHOW_AD also default to false,
     * while the other boolean flags here default to true.
     */
    public static boolean isSnackbar() {
        return SpUtils.getInstance().get("SNACKBAR_FIX", false);
    }

    public static void setComment(boolean bool) {
        SpUtils.getInstance().put("SHOW_NEW_COMMENT", bool);
    }

    public static boolean isComment() {
        return SpUtils.getInstance().get("SHOW_NEW_COMMENT", true);
    }

    public static void setShowComment(boolean bool) {
        SpUtils.getInstance().put("SHOW_COMMENT", bool);
    }

    public static boolean isShowComment() {
        return SpUtils.getInstance().get("SHOW_COMMENT", true);
    }

    public static void setCanTv(boolean bool) {
        SpUtils.getInstance().put("CAN_TV", bool);
    }

    public static boolean isCanTv() {
        return SpUtils.getInstance().get("CAN_TV", false);
    }

    public static void setListLayout(boolean bool) {
        SpUtils.getInstance().put("COLLECTION_LAYOUT_LIST", bool);
    }

    public static boolean isListLayout() {
        return SpUtils.getInstance().get("COLLECTION_LAYOUT_LIST", true);
    }

    public static boolean isHomeTimeHint() {
        return SpUtils.getInstance().get("HOME_TIME_HINT_2024_10_1", true);
    }

    public static void setHomeTimeHint(boolean bool) {
        SpUtils.getInstance().put("HOME_TIME_HINT_2024_10_1", bool);
    }

    public static boolean isDarkTheme() {
        return SpUtils.getInstance().get("DARK_THEME", true);
    }

    public static void setDarkTheme(boolean bool) {
        SpUtils.getInstance().put("DARK_THEME", bool);
    }

    public static void setVideoCore(int videoCore) {
        SpUtils.getInstance().put("VIDEO_CORE", videoCore);
    }

    /**
     * Returns 1 when no core has been saved; any int stored by setVideoCore comes back unchanged.
     */
    public static int getVideoCore() {
        return SpUtils.getInstance().get("VIDEO_CORE", 1);
    }

    public static boolean isShowUsrTint() {
        return SpUtils.getInstance().get("SHOW_USR_TINT", true);
    }
    /**
     * Writes the same SHOW_USR_TINT key that isShowUsrTint reads, so the two methods form one pair
     * despite their different names.
     */
    public static void setShowUsageTip(boolean bool) {
        SpUtils.getInstance().put("SHOW_USR_TINT", bool);
    }

    public static boolean isShowAd() {
        return SpUtils.getInstance().get("SHOW_AD", false);
    }
}
