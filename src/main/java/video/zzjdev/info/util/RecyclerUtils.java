/*
 * Jumps a list to its first item without animation, and a null view is ignored.
 */
package video.zzjdev.info.util;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerUtils {

    public static void scrollToTop(RecyclerView recyclerView) {
        if (recyclerView != null) recyclerView.scrollToPosition(0);
    }
}
