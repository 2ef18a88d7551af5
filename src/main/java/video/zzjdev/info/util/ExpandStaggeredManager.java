/*
 * Behaves exactly like StaggeredGridLayoutManager, and the constructor passes the span count and
 * orientation straight to it.
 */
package video.zzjdev.info.util;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * The picture wall's staggered grid.
 */
public class ExpandStaggeredManager extends StaggeredGridLayoutManager {

    public ExpandStaggeredManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
