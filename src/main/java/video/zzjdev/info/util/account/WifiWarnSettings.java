/*
 * Stores the Wi-Fi warning switch in the default store; it is on until set to false.
 */
package video.zzjdev.info.util.account;

import video.zzjdev.info.util.SpUtils;

public class WifiWarnSettings {

    public static void setWarnEnabled(boolean theme) {
        SpUtils.getInstance().put("WIFI_WARN", theme);
    }

    public static boolean isWarnEnabled() {
        return SpUtils.getInstance().get("WIFI_WARN", true);
    }

}
