/*
 * Image view for one comic page, always scaled with FIT_CENTER. setVertical only switches
 * adjustViewBounds on or off.
 */
package video.zzjdev.info.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * One comic page. Read top to bottom (vertical) it fills the width and takes the height of the
 * picture; read page by page it fits inside the whole page.
 */
public class ComicsView extends AppCompatImageView {

    public ComicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setVertical(boolean vertical) {
        // With adjustViewBounds on, a view whose height is wrap_content takes the height that
        // keeps the picture's proportions at the given width.
        setAdjustViewBounds(vertical);
    }

    /** Drops the page a recycled row still shows. */
    public void reset() {
        setImageDrawable(null);
    }
}
