/*
 * Stores the picked type under SELECTED_TYPE in the no-argument SpUtils instance, the same call
 * SortSettings and ViewModePrefs use.
 */
package video.zzjdev.info.util.account;

import video.zzjdev.info.util.SpUtils;

/**
 * The category type last picked on the category page; "" before the first pick.
 */
public class SelectedTypePrefs {

    public static String get() {
        return SpUtils.getInstance().get("SELECTED_TYPE", "");
    }

    public static void save(String type) {
        SpUtils.getInstance().put("SELECTED_TYPE", type);
    }
}
