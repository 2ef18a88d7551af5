/*
 * RecyclerView with no behaviour of its own; the constructor only passes the context and the
 * layout attributes on.
 */
package video.zzjdev.info.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The picture wall's list.
 */
public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
