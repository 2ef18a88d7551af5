/*
 * Small static helpers shared by the zoom code in this package.
 */
package video.zzjdev.info.ui.view;

import android.graphics.Matrix;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Helpers of the zoom animations.
 */
class MatrixUtils {

    /** The scale of a matrix that scales both axes alike. */
    static float getScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only MSCALE_X is read, so a matrix scaled unequally on its two axes reports its
        // horizontal scale.
        return values[Matrix.MSCALE_X];
    }

    /** Runs the step on the view's next animation frame. */
    static void postOnAnimation(View view, Runnable runnable) {
        ViewCompat.postOnAnimation(view, runnable);
    }
}
