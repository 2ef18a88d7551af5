/*
 * GridLayoutManager with a switch, on by default, that can turn vertical scrolling off.
 */
package video.zzjdev.info.ui.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid whose own scrolling can be switched off, for a grid laid out inside another scrolling page.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    private boolean scrollEnabled = true;

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // When off, the grid refuses vertical scrolling whatever its orientation; when on,
        // GridLayoutManager decides as usual.
        return scrollEnabled && super.canScrollVertically();
    }
}
