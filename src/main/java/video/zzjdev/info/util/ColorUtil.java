/*
 * Static resource helpers that resolve through the app-wide context from GsonUtils, so callers
 * need no activity.
 */
package video.zzjdev.info.util;

import androidx.core.content.ContextCompat;

import video.zzjdev.info.R;

public class ColorUtil {

    /** The colour value of a colour resource, in the app's current configuration. */
    public static int getColor(int colorRes) {
        return ContextCompat.getColor(GsonUtils.getContext(), colorRes);
    }

    /** The icon shown for an entry that names no icon of its own. */
    public static int getDefaultIcon() {
        return R.drawable.empty_icon;
    }
}
