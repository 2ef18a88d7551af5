/*
 * SwipeRefreshLayout whose intercept check watches each gesture from the point where the finger
 * went down. Once the finger has moved sideways farther than the touch slop and farther than it
 * moved vertically, the rest of that gesture is left to the pager.
 */
package video.zzjdev.info.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh around a ViewPager: a drag that goes sideways is left to the pager's page swipe.
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean pagerDragging;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                // Each new gesture starts undecided.
                pagerDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pagerDragging) {
                    // Once decided, the gesture stays with the pager even if it later turns
                    // vertical.
                    return false;
                }
                float distanceX = Math.abs(ev.getX() - startX);
                // With a slop of 16, moving 30 across and 10 down hands the gesture to the pager.
                // Moving 10 across stays undecided, so the refresh layout may still take it.
                if (distanceX > touchSlop && distanceX > Math.abs(ev.getY() - startY)) {
                    pagerDragging = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
