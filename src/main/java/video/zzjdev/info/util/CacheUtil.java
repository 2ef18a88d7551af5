/*
 * A single shared instance reports the cache folder's total size as text, measured and formatted
 * with TimeUtil's helpers.
 */
package video.zzjdev.info.util;

/**
 * The size of the app's cache folder, for the settings page.
 */
public class CacheUtil {

    private static final CacheUtil INSTANCE = new CacheUtil();

    public static CacheUtil getInstance() {
        return INSTANCE;
    }

    public String getTotalCacheSize() {
        return TimeUtil.formatSize(TimeUtil.getFileSize(GsonUtils.getCachePath()));
    }
}
