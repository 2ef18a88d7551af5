/*
 * TextView that always reports itself as focused.
 */
package video.zzjdev.info.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Single-line text that scrolls (ellipsize="marquee") without needing the focus.
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        // TextView runs a marquee only for a focused view, so answering true keeps the text
        // scrolling while focus is elsewhere.
        return true;
    }
}
