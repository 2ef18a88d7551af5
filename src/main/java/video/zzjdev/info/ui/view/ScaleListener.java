/*
 * One-method callback through which the zoom code applies one scale step around a point.
 */
package video.zzjdev.info.ui.view;

/**
 * Takes one step of a zoom: scale the content by this factor around the point (px, py).
 */
interface ScaleListener {
    void onScale(float scale, float px, float py);
}
