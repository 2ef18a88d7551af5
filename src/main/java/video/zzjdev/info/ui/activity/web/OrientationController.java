/*
 * Watches orientation sensor readings and forces the activity into portrait, landscape or reverse
 * landscape by mapping each reported angle into one of three bands. Listening starts in the
 * constructor and lasts until disable or setEnabled(false). sideState remembers which side was
 * last applied, so a band only calls setRequestedOrientation when the side changes. The
 * awaitingStable, stable and rotationPending flags add a settle phase: while awaitingStable is
 * true, a band only updates the flags instead of rotating. Whether a reading is acted on also
 * depends on the system auto-rotate setting, followSystemRotation and PlayerSettings.isRotate().
 */
package video.zzjdev.info.ui.activity.web;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.privenix.core.log.Logger;

import video.zzjdev.info.util.account.PlayerSettings;

/**
 * 封装屏幕旋转检测与锁定逻辑。
 */
public class OrientationController {

    private Activity activity;
    private OrientationEventListener orientationListener;
    /**
     * 0 means portrait, 1 the 230 to 300 degree band, 2 the 71 to 94 degree band; it starts at 0.
     */
    private int sideState;
    /**
     * Holds the last forced orientation; for the 71 to 94 band it is stored as landscape even
     * though the activity is given reverse landscape.
     */
    private int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private boolean awaitingStable = false;
    private boolean stable = false;
    private boolean enabled = true;
    private boolean rotationPending;
    /**
     * When true, every reading is ignored while system auto-rotate is off.
     */
    private boolean followSystemRotation = true;

    public OrientationController(Activity activity) {
        this.activity = activity;
        startListening();
    }

    private void startListening() {
        orientationListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                Logger.log("rotation: " + rotation);
                // The system setting is read again on every reading; a missing value counts as
                // off.
                boolean isAutoRotateOn = (Settings.System.getInt(activity.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
                // With auto-rotate off, a reading gets past both checks only if
                // followSystemRotation is false and PlayerSettings.isRotate() is true.
                if (isAutoRotateOn == false && followSystemRotation) return;
                if (isAutoRotateOn == false && !PlayerSettings.isRotate()) return;

                // The portrait band is 0 to 30 or 340 and up. The listener reports -1 when the
                // device lies flat, which falls in no band, and angles such as 45 or 320 also
                // change nothing, so the current side is kept between bands.
                if (rotation >= 0 && rotation <= 30 || rotation >= 340) {
                    if (awaitingStable) {
                        if (sideState > 0 && !stable) return;
                        rotationPending = true;
                        awaitingStable = false;
                        sideState = 0;
                    } else {
                        // Going back to portrait needs system auto-rotate on: with it off and
                        // player rotation allowed, a reading of 10 after landscape leaves the
                        // screen in landscape.
                        if (isAutoRotateOn == false) return;
                        if (sideState > 0) {
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            activity.setRequestedOrientation(requestedOrientation);
                            sideState = 0;
                            awaitingStable = false;
                        }
                    }
                } else if (rotation >= 230 && rotation <= 300) {
                    if (awaitingStable) {
                        if (sideState != 1 && !rotationPending) return;
                        stable = true;
                        awaitingStable = false;
                        sideState = 1;
                    } else if (sideState != 1) {
                        // Only the first reading in this band rotates; sideState 1 makes later
                        // readings, such as 250 after 240, do nothing.
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        activity.setRequestedOrientation(requestedOrientation);
                        sideState = 1;
                        awaitingStable = false;
                    }
                } else if (rotation > 70 && rotation < 95) {
                    if (awaitingStable) {
                        if (sideState != 2 && !rotationPending) return;
                        stable = true;
                        awaitingStable = false;
                        sideState = 2;
                    } else if (sideState != 2) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        sideState = 2;
                        awaitingStable = false;
                    }
                }
            }
        };
        // Sensor callbacks start here, straight from the constructor.
        orientationListener.enable();
    }

    /**
     * Stores the flag and turns sensor callbacks on or off to match.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    /**
     * Stops callbacks without touching the enabled flag; the null check covers a listener that was
     * never created.
     */
    public void disable() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    public void setFollowSystemRotation(boolean follow) {
        this.followSystemRotation = follow;
    }
}
