package video.zzjdev.info.start;

import video.zzjdev.info.ui.activity.SplashActivity;

/**
 * The splash ad shown when the app comes back to the foreground (init.BaseActivity starts it with
 * the "inner" extra); it closes afterwards, back to where the user was.
 */
public class InnerSplashActivity extends SplashActivity {
}
