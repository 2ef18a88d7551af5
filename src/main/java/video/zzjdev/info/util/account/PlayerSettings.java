/*
 * Reads and writes player preferences in the "player" store through paired getters and setters.
 * Each getter passes its own default, so an unsaved setting takes the value written here rather
 * than anything in the store.
 */
package video.zzjdev.info.util.account;

import video.zzjdev.info.util.SpUtils;

public class PlayerSettings {

    /**
     * Looked up on every call instead of held in a field, so every accessor goes to the same named
     * store.
     */
    private static SpUtils getPlayerSp() {
        return SpUtils.getInstance("player");
    }

    //是否默认自动播放
    public static void setAutoPlay(boolean autoPlay) {
        getPlayerSp().put("AUTO_PLAY", autoPlay);
    }

    public static boolean isAutoPlay() {
        // On unless saved.
        return getPlayerSp().get("AUTO_PLAY", true);
    }

    //默认播放模式
    public static void setPlayDefault(int defaultIndex) {
        getPlayerSp().put("PLAY_DEFAULT", defaultIndex);
    }

    public static int getPlayDefault() {
        // Returns 0 until an index is saved; the index is stored as given, with no range check.
        return getPlayerSp().get("PLAY_DEFAULT", 0);
    }

    //是否在播放页面底部显示进度条
    public static void setBottomProgress(boolean bottomProgress) {
        getPlayerSp().put("BOTTOM_PROGRESS", bottomProgress);
    }

    public static boolean isBottomProgress() {
        // On unless saved.
        return getPlayerSp().get("BOTTOM_PROGRESS", true);
    }

    //是否允许旋转屏幕
    public static void setRotate(boolean rotate) {
        getPlayerSp().put("ROTATE", rotate);
    }

    public static boolean isRotate() {
        return getPlayerSp().get("ROTATE", true);
    }

    //是否在状态栏显示
    public static void setShowInStatus(boolean showInStatus) {
        getPlayerSp().put("SHOW_IN_STATUS", showInStatus);
    }

    public static boolean isShowInStatus() {
        // Off unless saved.
        return getPlayerSp().get("SHOW_IN_STATUS", false);
    }

    //是否自动播放下一个节目
    public static boolean isAutoNext() {
        // Off unless saved.
        return getPlayerSp().get("AUTO_NEXT", false);
    }

    public static void setAutoNext(boolean autoNext) {
        getPlayerSp().put("AUTO_NEXT", autoNext);
    }

    //AGE api开关
    public static void setAgeApiMode(boolean ageApiMode) {
        getPlayerSp().put("AGE_API_MODE", ageApiMode);
    }

    public static boolean isAgeApiMode() {
        return getPlayerSp().get("AGE_API_MODE", false);
    }

    //长按后播放速度
    public static void setPressLongSpeed(float EpisodeId) {
        // Stored as a float under this key; getPressLongSpeed returns 3 until a value is saved.
        getPlayerSp().put("PLAYER_LONG_PRESS_SPEED", EpisodeId);
    }

    public static float getPressLongSpeed() {
        return getPlayerSp().get("PLAYER_LONG_PRESS_SPEED", 3f);
    }

    public static void setEnableFloatWindows(boolean EpisodeId) {
        getPlayerSp().put("ENABLE_FLOAT_WINDOWS", EpisodeId);
    }

    public static boolean isEnableFloatWindows() {
        // On unless saved.
        return getPlayerSp().get("ENABLE_FLOAT_WINDOWS", true);
    }

    public static void setPlayApi(boolean autoPlay) {
        getPlayerSp().put("PLAY_API", autoPlay);
    }

    public static boolean isPlayApi() {
        // On unless saved.
        return getPlayerSp().get("PLAY_API", true);
    }

    /**
     * Stores the current wall-clock time in ms, which isDalvMode reads back.
     */
    public static void recordDalvParse() {
        getPlayerSp().put("DALV_PARSE", System.currentTimeMillis());
    }

    //距上次记录超过30分钟
    public static boolean isDalvMode(){
        // A missing record reads as 0, so the check is true until recordDalvParse has run once.
        long recordTime = getPlayerSp().get("DALV_PARSE", 0L);
        // 30 * 60 * 1000 is 1,800,000 ms; for example, a record made 29 minutes ago gives false
        // and one made 31 minutes ago gives true.
        return System.currentTimeMillis() - recordTime > 30 * 60 * 1000;
    }

    /**
     * Set when the system WebView could not be created; play pages then stop rebuilding a WebView
     * whose render process died.
     */
    public static void setWebViewBroken(boolean broken) {
        getPlayerSp().put("WEBVIEW_BROKEN", broken);
    }

    public static boolean isWebViewBroken() {
        // False unless true was saved; it stays set until setWebViewBroken(false) writes it back.
        return getPlayerSp().get("WEBVIEW_BROKEN", false);
    }

    /**
     * Whether the play pages take the app theme instead of their own play theme; off unless saved.
     */
    public static boolean isPlayerFollowTheme() {
        return getPlayerSp().get("PLAYER_FOLLOW_THEME", false);
    }
}
