/*
 * Reads and writes the seek step under SEEK_SECONDS in the SpUtils store named "player"; the value
 * is stored as given, with no range check here.
 */
package video.zzjdev.info.util.account;

import video.zzjdev.info.util.SpUtils;

/**
 * How many seconds a player seek step moves; 10 until changed.
 */
public class PlayerConfig {

    public static int getSeekSeconds() {
        return SpUtils.getInstance("player").get("SEEK_SECONDS", 10);
    }

    public static void setSeekSeconds(int seconds) {
        SpUtils.getInstance("player").put("SEEK_SECONDS", seconds);
    }
}
