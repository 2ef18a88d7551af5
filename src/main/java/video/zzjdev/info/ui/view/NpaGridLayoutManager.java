/*
 * GridLayoutManager that turns off predictive item animations and otherwise lays out a normal
 * grid.
 */
package video.zzjdev.info.ui.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid without predictive item animations, which fail with an IndexOutOfBoundsException when the
 * data is replaced while a change animation runs.
 */
public class NpaGridLayoutManager extends GridLayoutManager {

    public NpaGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // False makes RecyclerView skip the pre-layout pass that predictive animations need;
        // simple item animations still run.
        return false;
    }
}
