/*
 * Keeps the reader's page mode under VIEW_MODE in the no-argument SpUtils instance; reads give 0
 * until a mode is saved.
 */
package video.zzjdev.info.util.account;

import video.zzjdev.info.util.SpUtils;

/**
 * The comic reader's page mode, 0 (the default) or 1.
 */
public class ViewModePrefs {

    public static int getViewMode() {
        return SpUtils.getInstance().get("VIEW_MODE", 0);
    }

    public static void setViewMode(int viewMode) {
        SpUtils.getInstance().put("VIEW_MODE", viewMode);
    }
}
