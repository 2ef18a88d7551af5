/*
 * Spinner view that animates by redrawing itself. While isStart is true, each onDraw draws two
 * 100-degree arcs opposite each other, advances the angle by 10 degrees and asks for another
 * frame. start and stop wrap that loop in a scale pop in and out; setStart alone switches drawing
 * on or off without the scale animation.
 */
package video.zzjdev.info.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import video.zzjdev.info.util.account.ThemeSettings;

/**
 * Loading spinner: two arcs in the theme colour turning around the centre, drawn only while started.
 */
public class RotateLoading extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private boolean isStart;
    private float angle;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // A 6 dp stroke, converted to pixels by the screen density.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setStart(boolean start) {
        isStart = start;
        invalidate();
    }

    public void start() {
        // The colour is read at every start, so a theme change shows on the next start.
        paint.setColor(ContextCompat.getColor(getContext(), ThemeSettings.getThemeColorRes()));
        // pops in from the centre
        setScaleX(0);
        setScaleY(0);
        animate().scaleX(1).scaleY(1).setDuration(300).start();
        setStart(true);
    }

    /** onStopped (may be null) runs once the spinner has shrunk away. */
    public void stop(Runnable onStopped) {
        animate().scaleX(0).scaleY(0).setDuration(300).withEndAction(() -> {
            setStart(false);
            if (onStopped != null) {
                onStopped.run();
            }
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isStart) {
            return;
        }
        // Insetting by the full stroke width keeps the half of the stroke that falls outside the
        // arc's path inside the view.
        float inset = paint.getStrokeWidth();
        arcRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arcRect, angle, 100, false, paint);
        canvas.drawArc(arcRect, angle + 180, 100, false, paint);
        // 10 degrees per frame; the modulo keeps the angle between 0 and 350.
        angle = (angle + 10) % 360;
        // Asking for the next frame from onDraw keeps the loop going until isStart turns false;
        // then onDraw returns early and no further frame is requested.
        postInvalidateOnAnimation();
    }
}
