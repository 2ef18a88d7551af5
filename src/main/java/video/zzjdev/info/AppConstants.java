/*
 * Holds the app's display name and its web pages, with the share and download addresses built from
 * baseUrl so they move together.
 */
package video.zzjdev.info;

/**
 * The app's own name and web pages (privacy pages, share and download page).
 */
public class AppConstants {

    public static final String APP_NAME = "ZZJ Video";

    public static final String baseUrl = "https://app.example";

    /**
     * Page shared to invite friends; callers append "?code=" + uid.
     */
    public static final String SHARE_URL = baseUrl + "/share";

    public static final String DOWNLOAD_URL = baseUrl + "/download";
}
