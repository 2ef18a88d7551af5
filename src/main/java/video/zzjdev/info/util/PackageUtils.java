/*
 * Asks the package manager, through the context from GsonUtils, for the package's info and reads
 * NameNotFoundException as not installed.
 */
package video.zzjdev.info.util;

import android.content.pm.PackageManager;

public class PackageUtils {

    /** Whether an app with this package name is installed. */
    public static boolean isInstalled(String packageName) {
        try {
            GsonUtils.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
