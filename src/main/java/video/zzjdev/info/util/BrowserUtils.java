package video.zzjdev.info.util;

public class BrowserUtils {

    /** Whether the text is an http:// or https:// address. */
    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
