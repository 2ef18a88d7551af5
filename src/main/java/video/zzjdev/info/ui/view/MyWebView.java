/*
 * WebView that feeds its touch stream to a GestureDetector and calls the TouchListener on every
 * single tap.
 */
package video.zzjdev.info.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that tells its page when the user taps it (the page's bars come back on a tap).
 */
public class MyWebView extends WebView {

    private final GestureDetector tapDetector;
    private TouchListener touchListener;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Without a listener, taps are detected but not reported.
                if (touchListener != null) {
                    touchListener.onTouch();
                }
                // Returning false means detection never consumes a touch.
                return false;
            }
        });
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event first but its result is ignored, and every event still goes
        // to super. Scrolling, links and zoom therefore behave as in a plain WebView.
        tapDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public interface TouchListener {
        void onTouch();
    }
}
