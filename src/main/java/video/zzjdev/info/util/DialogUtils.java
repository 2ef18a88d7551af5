/*
 * Dismisses any number of dialogs in one call, tolerating a null array, null entries and dialogs
 * already hidden.
 */
package video.zzjdev.info.util;

import android.app.Dialog;

public class DialogUtils {

    /** Dismisses each dialog that is showing; null entries are skipped. */
    public static void dismissAll(Dialog... dialogs) {
        if (dialogs == null) return;
        for (Dialog dialog : dialogs) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
