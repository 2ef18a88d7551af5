/*
 * Keeps at most one overlay window, held in the static instance, which shows a player view inside
 * a draggable frame with rounded corners. Builder collects the size, gravity, offsets, corner,
 * animation and background behaviour, and Builder.show releases any earlier window, builds the new
 * one and attaches it to the system WindowManager. The constructor fills the shared LayoutParams
 * once, and DragLayout then rewrites them as the user drags. When background hiding is on,
 * StartedActivities counts started activities and hides the frame while none is started. release
 * tears things down in turn: the player, the lifecycle callback, then the view.
 */
package video.zzjdev.info.ui.view.floatUtil;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.ScreenUtils;
import video.zzjdev.info.util.ToastUtils;

/**
 * The one floating window over other screens (needs the "draw over other apps" permission). It
 * holds a player, can be dragged, and stays until release().
 */
public class FloatWindowManager {

    /**
     * Builder.show sets this before attach runs, and release clears it first. getInstance can
     * therefore return a window whose attach failed, and holds tells those cases apart.
     */
    private static FloatWindowManager instance;

    private final Application application;
    private final WindowManager windowManager;
    /**
     * One LayoutParams object serves the window's whole life: the constructor fills it, addView
     * uses it, and DragLayout changes x and y in place before each updateViewLayout.
     */
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final FrameLayout root;
    private final View player;
    /**
     * Stays null unless attach succeeded and background hiding is on, which is why release checks
     * it before unregistering.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * True only after addView returned without throwing; removeView and drag updates depend on it,
     * because otherwise the view is not in the window manager.
     */
    private boolean attached;

    private FloatWindowManager(Builder builder) {
        // with() hands in the application context, so the window is not tied to any one page.
        application = (Application) builder.context;
        windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        player = builder.player;
        root = new DragLayout(application);
        root.addView(player, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The corner is given in dp and converted to pixels once here; 0 leaves square corners.
        int corner = DisplayUtils.dp(builder.corner);
        root.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), corner);
            }
        });
        // Without clipping, the outline would only shape the shadow; clipping cuts the player
        // itself to the rounded rectangle.
        root.setClipToOutline(true);

        // From Android 8 (API 26) overlays must use TYPE_APPLICATION_OVERLAY; older versions take
        // TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so key events and touches outside the window go to whatever lies beneath
        // it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Translucent, so the areas cut off at the rounded corners show the screen below.
        params.format = PixelFormat.TRANSLUCENT;
        // A gravity of 0 (never set) falls back to the top left, so x and y count from that
        // corner.
        params.gravity = builder.gravity == 0 ? Gravity.TOP | Gravity.START : builder.gravity;
        params.width = builder.width;
        params.height = builder.height;
        params.x = builder.x;
        params.y = builder.y;
    }

    public static Builder with(Context context) {
        return new Builder(context.getApplicationContext());
    }

    /** The floating window, or null when none is open. */
    public static FloatWindowManager getInstance() {
        return instance;
    }

    /** Closes the floating window and stops its player. */
    public static void release() {
        FloatWindowManager window = instance;
        if (window == null) {
            return;
        }
        // Cleared before the teardown, so code reached from the player's release already sees no
        // window.
        instance = null;
        if (window.player instanceof GSYBaseVideoPlayer) {
            ((GSYBaseVideoPlayer) window.player).release();
        }
        if (window.lifecycleCallbacks != null) {
            window.application.unregisterActivityLifecycleCallbacks(window.lifecycleCallbacks);
        }
        // Skipped when addView failed, since removing a view that was never added throws.
        if (window.attached) {
            window.windowManager.removeView(window.root);
        }
    }

    /** Whether this player is shown in the floating window. */
    boolean holds(View player) {
        // False both for another player and for a window whose attach failed, which stops
        // FloatingPlayer from playing without a visible window.
        return attached && this.player == player;
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
    }

    private void attach(Builder builder) {
        try {
            windowManager.addView(root, params);
            attached = true;
        } catch (RuntimeException e) {
            // no permission to draw over other apps: the player does not start; the next release() clears it
            ToastUtils.showError("请先允许悬浮窗权限!");
            return;
        }
        // A duration of 0 (the default) skips the pop-up; otherwise the frame grows from scale 0
        // to 1 around its centre.
        if (builder.animDuration > 0) {
            root.setScaleX(0);
            root.setScaleY(0);
            root.animate().scaleX(1).scaleY(1).setDuration(builder.animDuration).setInterpolator(builder.interpolator).start();
        }
        if (!builder.ignoreActivities) {
            // hidden while the app is in the background; the page that opens it is started
            lifecycleCallbacks = new StartedActivities(1);
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public static class Builder {
        private final Context context;
        private View player;
        /**
         * Width and height go straight into the window's LayoutParams, so they are pixels or one
         * of the MATCH_PARENT and WRAP_CONTENT constants.
         */
        private int width = FrameLayout.LayoutParams.WRAP_CONTENT;
        private int height = FrameLayout.LayoutParams.WRAP_CONTENT;
        private int gravity;
        private int x;
        private int y;
        private int corner;
        private boolean ignoreActivities;
        private long animDuration;
        private Interpolator interpolator;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setPlayer(View player) {
            this.player = player;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /** Where on the screen the offsets start; 0 is the top left corner. */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Offsets the window along an axis (0 x, 1 y) by a part of the screen's size there. */
        public Builder setTranslate(int axis, float ratio) {
            // Any axis other than 0 sets y. For example, a ratio of 0.5 on a 1080-pixel-wide
            // screen gives x = 540, counted from the side named by gravity; the fraction is cut
            // off, not rounded.
            if (axis == 0) {
                x = (int) (ScreenUtils.getScreenWidth() * ratio);
            } else {
                y = (int) (ScreenUtils.getScreenHeight() * ratio);
            }
            return this;
        }

        /** Rounds the window's corners, in dp. */
        public Builder setCorner(int corner) {
            this.corner = corner;
            return this;
        }

        /** true: the window stays while the app is in the background; false: it hides then. */
        public Builder setIgnoreActivities(boolean ignoreActivities) {
            this.ignoreActivities = ignoreActivities;
            return this;
        }

        /** The window pops up over this time, in ms. */
        public Builder setAnimDuration(long duration, Interpolator interpolator) {
            this.animDuration = duration;
            this.interpolator = interpolator;
            return this;
        }

        /** Opens the window (closing one already open). */
        public void show() {
            // The old window and its player are released before the new one is made, so two
            // overlays never exist at once.
            release();
            // Assigned before attach, so instance is set even when attach fails; the next release
            // clears it.
            instance = new FloatWindowManager(this);
            instance.attach(this);
        }
    }

    /** Counts the app's started activities to hide the window while there are none. */
    private class StartedActivities implements Application.ActivityLifecycleCallbacks {
        private int started;

        StartedActivities(int started) {
            this.started = started;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Shows the frame on the step from 0 to 1, when the app comes back to the foreground.
            if (started++ == 0) {
                root.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Hides the frame when the last started activity stops. For example, a window opened
            // from a page starts with a count of 1; when the user leaves the app the page stops,
            // the count drops to 0 and the frame is gone. Coming back starts a page, the count
            // returns to 1, and the frame shows again.
            if (--started == 0) {
                root.setVisibility(View.GONE);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** Moves the window with a drag; a touch that does not move goes to the player. */
    private class DragLayout extends FrameLayout {
        /**
         * Distance in pixels that a finger must travel before a touch counts as a drag.
         */
        private final int touchSlop;
        private float downX;
        private float downY;
        private int startX;
        private int startY;

        DragLayout(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Raw screen coordinates are used because the window moves under the finger, so
            // coordinates relative to the view would shift along with it.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getRawX();
                downY = ev.getRawY();
                // The window's position at touch down. Each move adds the total finger travel to
                // this start rather than to the last position, so truncation does not add up over
                // steps.
                startX = params.x;
                startY = params.y;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Once the finger has gone past the slop from where it came down, the gesture is
                // taken from the player and further moves reach onTouchEvent; taps and shorter
                // moves stay with the player.
                return Math.hypot(ev.getRawX() - downX, ev.getRawY() - downY) > touchSlop;
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // For example, a touch down at raw x 100 with the window at x 20, followed by a move
            // to raw x 150, puts the window at x 70.
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && attached) {
                params.x = startX + (int) (event.getRawX() - downX);
                params.y = startY + (int) (event.getRawY() - downY);
                windowManager.updateViewLayout(this, params);
            }
            // Consumes every event so that the rest of the gesture keeps arriving here.
            return true;
        }
    }
}
