/*
 * Animates a zoom over 200 ms around a fixed pivot. On each frame run() eases the elapsed-time
 * progress with an accelerate-decelerate curve and interpolates between the matrix scale taken at
 * construction and the target. It then reports to the listener the factor still needed relative to
 * the matrix's live scale. It reposts itself until progress reaches 1, so the final frame reports
 * the target scale.
 */
package video.zzjdev.info.ui.view;

import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * 放大/缩小动画实现
 */
class MatrixScaleRunnable implements Runnable {

    private final View view;

    private final float startScale;
    private final float targetScale;
    private final float pivotX;
    private final float pivotY;

    private final Matrix matrix;
    private final ScaleListener listener;

    private final long startTime;
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    MatrixScaleRunnable(float targetScale, float mPivotX, float mPivotY, View view, Matrix matrix, ScaleListener listener) {
        this.pivotX = mPivotX;
        this.pivotY = mPivotY;
        this.startTime = System.currentTimeMillis();
        this.startScale = MatrixUtils.getScale(matrix);
        this.targetScale = targetScale;
        this.view = view;
        this.matrix = matrix;
        this.listener = listener;
    }

    @Override
    public void run() {
        float t = this.getInterpolatedProgress();
        float scale = (targetScale - startScale) * t + startScale;
        // 相对于当前的scale来说需要修改的scale = 目标scale/当前scale
        float realTarget = scale / MatrixUtils.getScale(matrix);
        listener.onScale(realTarget, pivotX, pivotY);
        if (t < 1f) {
            MatrixUtils.postOnAnimation(this.view, this);
        }
    }

    private float getInterpolatedProgress() {
        // Progress is clamped at 1, so a frame arriving after 200 ms still maps to the target and
        // ends the reposting.
        float t = Math.min(1f, (System.currentTimeMillis() - this.startTime) * 1f / 200);
        return interpolator.getInterpolation(t);
    }
}
