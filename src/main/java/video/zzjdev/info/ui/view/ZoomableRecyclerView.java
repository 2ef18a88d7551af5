/*
 * Zooms by transforming the whole view, not its children. zoomMatrix holds the scale and
 * translation, and applyZoom copies them into the view's scale and translation with the pivot at
 * the top-left corner. Touches are first mapped through the matrix into frame coordinates for the
 * pinch and gesture detectors, and only then handed to RecyclerView for normal scrolling. Pinch,
 * double tap through MatrixScaleRunnable, drag, and fling through FlingRunnable (handed pan as its
 * step) all change the matrix. Every change ends in applyZoom, which pushes the content back to
 * cover the frame.
 */
package video.zzjdev.info.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The comic reader's list, which zooms: pinch between 1x and 3x, double tap for 2x and back.
 * Zoomed, a drag moves the enlarged list inside its frame; along the list's own direction it
 * scrolls the list until the list can go no further.
 */
public class ZoomableRecyclerView extends RecyclerView implements ScaleListener {

    static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /** Where the list is drawn within its own frame: a scale and a translation. */
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private final FlingRunnable flingRunnable;

    public ZoomableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A pivot at 0,0 makes the view's scale match the matrix, whose translation is measured
        // from the top-left corner; any other pivot would shift the drawing.
        setPivotX(0);
        setPivotY(0);
        flingRunnable = new FlingRunnable(context, this::pan, this);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                ZoomableRecyclerView.this.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling.
                flingRunnable.cancel();
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x goes back to 1x; at 1x a double tap zooms to 2x around the
                // tapped point.
                float target = MatrixUtils.getScale(zoomMatrix) > 1f ? 1f : DOUBLE_TAP_SCALE;
                MatrixUtils.postOnAnimation(ZoomableRecyclerView.this, new MatrixScaleRunnable(target,
                        e.getX(), e.getY(), ZoomableRecyclerView.this, zoomMatrix, ZoomableRecyclerView.this));
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector reports distances reversed, so negating gives the finger's
                // direction in whole pixels; pan decides how much of it the matrix takes.
                pan(Math.round(-distanceX), Math.round(-distanceY));
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // At 1x there is nothing to move inside the frame, so no fling is started here.
                if (MatrixUtils.getScale(zoomMatrix) > 1f && getLayoutManager() != null) {
                    // the list flings itself along its own direction
                    boolean vertical = getLayoutManager().canScrollVertically();
                    // Only the cross axis gets a velocity: horizontal for a vertical list,
                    // vertical for a horizontal one.
                    flingRunnable.fling(contentRect(), getWidth(), getHeight(),
                            vertical ? Math.round(-velocityX) : 0, vertical ? 0 : Math.round(-velocityY));
                    MatrixUtils.postOnAnimation(ZoomableRecyclerView.this, flingRunnable);
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // the detectors see the touch in the frame, which does not move when the list zooms or pans
        MotionEvent frameEvent = MotionEvent.obtain(ev);
        frameEvent.transform(zoomMatrix);
        scaleDetector.onTouchEvent(frameEvent);
        gestureDetector.onTouchEvent(frameEvent);
        // Only the copy was transformed and recycled; the original event goes to super untouched.
        frameEvent.recycle();
        if (ev.getPointerCount() > 1 && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // a pinch does not scroll the list
            return true;
        }
        // Single-finger events, and the down and up of a pinch, reach RecyclerView as usual.
        return super.dispatchTouchEvent(ev);
    }

    /** Zooms by the factor around (px, py) of the frame, kept between 1x and MAX_SCALE. */
    @Override
    public void onScale(float scale, float px, float py) {
        float current = MatrixUtils.getScale(zoomMatrix);
        // The new total scale is clamped to 1..MAX_SCALE and divided by the current one to get
        // this step. At 2.5x, a pinch factor of 1.5 asks for 3.75, which is clamped to 3, so the
        // step is 1.2.
        float factor = Math.max(1f, Math.min(current * scale, MAX_SCALE)) / current;
        // Scaling around (px, py) keeps that frame point still on screen.
        zoomMatrix.postScale(factor, factor, px, py);
        applyZoom();
    }

    /** Moves the zoomed list by (dx, dy); along its own direction only where it cannot scroll itself. */
    private void pan(int dx, int dy) {
        if (getLayoutManager() == null) {
            return;
        }
        // While the list can still scroll the way the finger moves, that axis belongs to
        // RecyclerView's own scrolling and the matrix keeps it. A rightward drag (dx > 0) asks
        // about scrolling back, hence -1.
        if (getLayoutManager().canScrollHorizontally() && canScrollHorizontally(dx > 0 ? -1 : 1)) {
            dx = 0;
        }
        if (getLayoutManager().canScrollVertically() && canScrollVertically(dy > 0 ? -1 : 1)) {
            dy = 0;
        }
        // The cross axis always moves here; applyZoom then pulls back anything that would open a
        // gap.
        zoomMatrix.postTranslate(dx, dy);
        applyZoom();
    }

    /** Keeps the zoomed list covering its frame and draws it so. */
    private void applyZoom() {
        RectF rect = contentRect();
        // A left edge inside the frame is pulled back to 0; otherwise a right edge short of the
        // frame is pushed out to it. At width 1000 and 2x the list spans 2000 px. Translated to
        // -1200, its right edge is at 800, so dx = 200 and it ends at -1000..1000.
        float dx = rect.left > 0 ? -rect.left : Math.max(0, getWidth() - rect.right);
        float dy = rect.top > 0 ? -rect.top : Math.max(0, getHeight() - rect.bottom);
        zoomMatrix.postTranslate(dx, dy);
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // The view's own scale and translation draw the matrix. Layout is not changed by them, so
        // RecyclerView keeps laying out and scrolling its children in unscaled pixels.
        setScaleX(values[Matrix.MSCALE_X]);
        setScaleY(values[Matrix.MSCALE_Y]);
        setTranslationX(values[Matrix.MTRANS_X]);
        setTranslationY(values[Matrix.MTRANS_Y]);
    }

    private RectF contentRect() {
        // The frame rectangle mapped through the matrix, which gives where the scaled list lies
        // relative to its unmoved frame.
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        zoomMatrix.mapRect(rect);
        return rect;
    }
}
