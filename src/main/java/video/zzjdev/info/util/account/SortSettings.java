/*
 * Keeps the sort mode under SORT_MODE in the no-argument SpUtils instance; any int is stored as
 * given, and reads default to 0.
 */
package video.zzjdev.info.util.account;

import video.zzjdev.info.util.SpUtils;

/**
 * Order of the picture list: 0 by update time (the default), 1 random.
 */
public class SortSettings {

    public static int getSortMode() {
        return SpUtils.getInstance().get("SORT_MODE", 0);
    }

    public static void setSortMode(int sortMode) {
        SpUtils.getInstance().put("SORT_MODE", sortMode);
    }
}
