/*
 * Builds the string fresh on each call from Build.VERSION.RELEASE and Build.MODEL, and the rest is
 * fixed browser text.
 */
package video.zzjdev.info.util;

import android.os.Build;

/**
 * The mobile browser User-Agent sent to the sites, with this device's Android version and model.
 */
public class UserAgentUtils {

    public static String getUserAgent() {
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36";
    }
}
