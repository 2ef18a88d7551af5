// Stand-in for ExpandableTextView (com.ctetin.expandabletextviewlibrary; the library is not served): a
// TextView whose content shows four lines until it is tapped, and all of it after a tap (a second tap
// folds it again).
package com.ctetin.expandabletextviewlibrary;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ExpandableTextView extends AppCompatTextView {

    private static final int LIMIT_LINES = 4;

    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(LIMIT_LINES);
        setOnClickListener(v -> {
            expanded = !expanded;
            setMaxLines(expanded ? Integer.MAX_VALUE : LIMIT_LINES);
        });
    }

    public void setContent(String content) {
        setText(content);
    }
}
