/*
 * A plain prefix test, so any path or query after that address is blocked too, and null is never
 * blocked.
 */
package video.zzjdev.info.util;

/**
 * Play addresses that are not the video but a known ad page, and so are never played.
 */
public class UrlFilter {

    public static boolean isBlocked(String url) {
        return url != null && url.startsWith("https://cgptwd.com/ov.jsp");
    }
}
