/*
 * Drives screen orientation for a video player from two sources: the device sensor, through an
 * OrientationEventListener created and enabled in the constructor, and direct calls to toggle()
 * and backToPortrait(). Both paths share the state field (0 portrait, 1 landscape, 2 reverse
 * landscape) and the manualRotation flag. While that flag is set, sensor readings only update
 * flags and state and never call setRequestedOrientation, so a manual switch is not undone at
 * once. Each rotation also swaps the player's fullscreen button icon between shrink and enlarge.
 * The listener keeps running until disable() or setEnabled(false).
 */
package video.zzjdev.info.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import video.zzjdev.info.util.account.PlayerSettings;

public class OrientationHelper {

    private Activity activity;
    private OrientationEventListener orientationListener;
    private int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    private GSYBaseVideoPlayer player;
    /**
     * Set by toggle() and backToPortrait(), and cleared only by a sensor reading in a band that
     * the branches below accept.
     */
    private boolean manualRotation = false;
    /**
     * Set when an upright reading ends a manual mode; it lets a later landscape reading end a
     * following manual mode as well.
     */
    private boolean autoRotated;
    /**
     * False after a manual switch to landscape, so upright readings cannot release it until a real
     * landscape reading sets this to true.
     */
    private boolean lockedLandscape = false;
    // 0=portrait, 1=landscape, 2=reverse landscape
    private int state;
    private boolean enabled = true;
    /**
     * When true and system auto-rotate is off, every sensor reading is ignored.
     */
    private boolean followSensor = true;
    /**
     * Captured once at construction; backToPortrait() uses it to leave tablets that opened in
     * landscape as they are.
     */
    private boolean startedLandscape = false;

    public OrientationHelper(Activity activity, GSYBaseVideoPlayer player) {
        this.activity = activity;
        this.player = player;
        createListener();
        startedLandscape = ScreenUtils.isLandscape();
    }

    private void createListener() {
        orientationListener = new OrientationEventListener(activity.getApplicationContext()) {

            @Override
            public void onOrientationChanged(int rotation) {
                // The system auto-rotate setting is read again on every callback, so a change in
                // system settings applies at once.
                int autoRotateOn = Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1 ? 1 : 0;
                // With auto-rotate off, the sensor acts only when followSensor is false and
                // PlayerSettings.isRotate() is true; with it on, both checks pass.
                if (autoRotateOn == 0 && followSensor) return;
                if (autoRotateOn == 0 && !PlayerSettings.isRotate()) return;
                // Upright band is 0–30 or 340–359 degrees; the unknown value -1 reported for a
                // flat device fails every band, and angles in the gaps between bands change
                // nothing.
                if ((rotation >= 0 && rotation <= 30) || rotation >= 340) {
                    if (manualRotation) {
                        // Example: toggle() to landscape sets state 1 and lockedLandscape false,
                        // so an upright reading of 10 returns here and the screen stays landscape;
                        // a reading of 270 then sets lockedLandscape, and the next upright reading
                        // rotates back.
                        if (state > 0 && !lockedLandscape) return;
                        autoRotated = true;
                        manualRotation = false;
                        state = 0;
                        return;
                    }
                    // Rotating back to portrait from the sensor needs system auto-rotate on, while
                    // the landscape branches below do not check it.
                    if (autoRotateOn == 0) return;
                    if (state > 0) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        activity.setRequestedOrientation(requestedOrientation);

                        if (player.getFullscreenButton() != null) {
                            if (player.isIfCurrentIsFullscreen()) {
                                player.getFullscreenButton().setImageResource(player.getShrinkImageRes());
                            } else {
                                player.getFullscreenButton().setImageResource(player.getEnlargeImageRes());
                            }
                        }

                        state = 0;
                        manualRotation = false;
                    }
                } else if (rotation >= 230 && rotation <= 300) {
                    if (manualRotation) {
                        // In manual mode, a landscape reading ends that mode only if the screen is
                        // already landscape or an upright reading has set autoRotated.
                        if (state != 1 && !autoRotated) return;
                        lockedLandscape = true;
                        manualRotation = false;
                        state = 1;
                        return;
                    }
                    if (state != 1) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        activity.setRequestedOrientation(requestedOrientation);

                        if (player.getFullscreenButton() != null) {
                            player.getFullscreenButton().setImageResource(player.getShrinkImageRes());
                        }

                        state = 1;
                        manualRotation = false;
                    }
                } else if (rotation > 70 && rotation < 95) {
                    if (manualRotation) {
                        if (state != 2 && !autoRotated) return;
                        lockedLandscape = true;
                        manualRotation = false;
                        state = 2;
                        return;
                    }
                    if (state != 2) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        if (player.getFullscreenButton() != null) {
                            player.getFullscreenButton().setImageResource(player.getShrinkImageRes());
                        }
                        state = 2;
                        manualRotation = false;
                    }
                }
            }
        };
        orientationListener.enable();
    }

    public void toggle() {
        // From portrait this does nothing when the player reports the video as vertical-full by
        // its size; from state 1 or 2 it always returns to portrait.
        if (state == 0 && null != player && player.isVerticalFullByVideoSize()) return;
        // Marks the switch as manual so the next sensor reading, which still reflects the old
        // device pose, does not rotate the screen back.
        manualRotation = true;
        if (state == 0) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            activity.setRequestedOrientation(requestedOrientation);

            if (player.getFullscreenButton() != null) {
                player.getFullscreenButton().setImageResource(player.getShrinkImageRes());
            }

            state = 1;
            lockedLandscape = false;
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            activity.setRequestedOrientation(requestedOrientation);

            if (player.getFullscreenButton() != null) {
                if (player.isIfCurrentIsFullscreen()) {
                    player.getFullscreenButton().setImageResource(player.getShrinkImageRes());
                } else {
                    player.getFullscreenButton().setImageResource(player.getEnlargeImageRes());
                }
            }

            state = 0;
            autoRotated = false;
        }
    }

    /**
     * @return the duration of delay before the next rotation (in millis)
     */
    public int backToPortrait() {
        // Returns 500 when it rotates to portrait and 0 otherwise, including on a tablet that
        // started in landscape, where state is kept.
        if (state > 0) {
            if (ActivityNavigator.isTablet(GsonUtils.getContext()) && startedLandscape) {
                //在平板上不回调
            } else {
                manualRotation = true;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (null != player && player.getFullscreenButton() != null) {
                    player.getFullscreenButton().setImageResource(player.getEnlargeImageRes());
                }
                state = 0;
                autoRotated = false;
                return 500;
            }
        }
        return 0;
    }

    /**
     * The enabled field is only stored; listener calls do the work, and the listener is never null
     * after the constructor.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) orientationListener.enable();
        else orientationListener.disable();
    }

    public void disable(){
        if (null != orientationListener) orientationListener.disable();
    }

    public int getState() {
        return state;
    }

    public void setFollowSensor(boolean followSensor) {
        this.followSensor = followSensor;
    }
}
