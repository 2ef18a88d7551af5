/*
 * Reads screen size and orientation through the application context from GsonUtils.getContext().
 * The screen-size methods return the full display via getRealSize on API 17 and later, falling
 * back to display metrics when no WindowManager is available, while the content-size methods read
 * display metrics only.
 */
package video.zzjdev.info.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

public final class ScreenUtils {

    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) GsonUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return GsonUtils.getContext().getResources().getDisplayMetrics().widthPixels;
        }

        Point point = new Point();
        // Below API 17 getSize leaves out decor such as the navigation bar, so the result can be
        // smaller there than on newer devices.
        if (Build.VERSION.SDK_INT >= 17) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            wm.getDefaultDisplay().getSize(point);
        }
        return point.x;
    }

    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) GsonUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return GsonUtils.getContext().getResources().getDisplayMetrics().heightPixels;
        }

        Point point = new Point();
        if (Build.VERSION.SDK_INT >= 17) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            wm.getDefaultDisplay().getSize(point);
        }
        return point.y;
    }

    /**
     * Both isLandscape() and isPortrait() return false when the configuration orientation is
     * undefined, so one is not always the negation of the other.
     */
    public static boolean isLandscape() {
        return GsonUtils.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait() {
        return GsonUtils.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** Width of the app's content area, without the system bars. */
    public static int getContentWidth() {
        return GsonUtils.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /** Height of the app's content area, without the system bars. */
    public static int getContentHeight() {
        return GsonUtils.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
