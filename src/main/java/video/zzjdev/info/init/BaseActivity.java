/*
 * Base for the app's activities. It applies theme and status bar colour before the framework
 * creates the screen, and loads a one-time interstitial after a fast splash skip. It counts
 * started activities in a static counter shared by all subclasses. When that counter shows the app
 * returning after more than two minutes away, non-VIP users get an inner splash. Otherwise, with a
 * translucent status bar, toolbars are heightened and padded by the status bar height, once per
 * view.
 */
package video.zzjdev.info.init;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.qmuiteam.qmui.util.QMUIResHelper;
import com.privenix.core.log.Logger;

import video.zzjdev.info.R;
import video.zzjdev.info.start.InnerSplashActivity;
import video.zzjdev.info.ui.activity.CollectionActivity;
import video.zzjdev.info.ui.activity.CommentManageActivity;
import video.zzjdev.info.ui.activity.NewPlayDetailActivity;
import video.zzjdev.info.ui.activity.PlayDetailActivity2;
import video.zzjdev.info.ui.activity.RankingActivity;
import video.zzjdev.info.ui.activity.ScoreRankingActivity;
import video.zzjdev.info.ui.activity.SearchActivity;
import video.zzjdev.info.ui.activity.SplashActivity;
import video.zzjdev.info.util.AdManager;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.StatusBarUtil;
import video.zzjdev.info.util.account.PlayerSettings;
import video.zzjdev.info.util.account.ThemeSettings;
import video.zzjdev.info.util.account.UserManager;

public abstract class BaseActivity extends com.privenix.core.base.BaseActivity {

    /**
     * Raised in onStart and lowered in onStop across all subclasses. A new screen starts before
     * the old one stops, so reaching 1 means no other activity was started and the app came back
     * from the background.
     */
    private static int activityCount = 0;

    /**
     * Per instance and set at construction, so the away-time check measures from when this
     * activity last stopped, or from its creation.
     */
    private long lastStopTime = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Logger.log(getClass().getSimpleName() + "onActivityCreated");
        //非启动页且主题未解锁时，恢复默认主题
        int theme = ThemeSettings.getTheme();

        // Non-VIP users outside the splash lose any non-default theme: it is reset to 0, except
        // that theme 9 is kept while night mode is on.
        if (!(BaseActivity.this instanceof SplashActivity) && !UserManager.isVip()
                && theme != 0) {
            //暗黑模式下保留主题9
            if (ActivityNavigator.isNightMode(BaseActivity.this)) {
                if (theme != 9) {
                    ThemeSettings.setTheme(0);
                }
            } else {
                ThemeSettings.setTheme(0);
            }

        }
        if (this instanceof SplashActivity) {
            StatusBarUtil.setColor(BaseActivity.this, android.graphics.Color.TRANSPARENT);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setColor(BaseActivity.this, ColorUtil.getColor(R.color.white));
        }

        // setTheme runs before super.onCreate so the theme is in place when the window and views
        // are set up. Play screens use the player theme unless the player follows the app theme.
        if (PlayerSettings.isPlayerFollowTheme()) {
            StatusBarUtil.setColor(this, QMUIResHelper.getAttrColor(GsonUtils.getContext(), R.attr.app_primary_color));
            setTheme(ThemeSettings.getThemeRes());
        } else {
            //如果不是播放界面，使用主题色状态栏
            if (!(this instanceof PlayDetailActivity2 || this instanceof NewPlayDetailActivity)) {
                StatusBarUtil.setColor(this, QMUIResHelper.getAttrColor(GsonUtils.getContext(), R.attr.app_primary_color));
                setTheme(ThemeSettings.getThemeRes());
            } else {
                setTheme(ThemeSettings.getPlayerThemeRes());
            }
        }
        Logger.log("开屏广告跳过耗时："+ AdManager.splashTimer);
        //如果开屏广告跳过耗时不超过500ms，就在第一个页面加载广告
        if (AdManager.splashTimer > 0 && AdManager.splashTimer <= 500) {
            AdManager.loadSimpleInterstitial(this, "AD_PLACEMENT_ID");
            //只执行一次
            AdManager.splashTimer = -1;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        activityCount++;
        Logger.log(getClass().getSimpleName() + "onActivityStarted : " + activityCount);
        if (activityCount == 1) {
            //回到前台且离开超过2分钟时显示闪屏广告
            if (!(BaseActivity.this instanceof SplashActivity) && !UserManager.isVip()
                    && System.currentTimeMillis() - lastStopTime > 2 * 60 * 1000) {
                // Reached only after more than 120000 ms away. The early return skips toolbar
                // adjustment while the inner splash, flagged inner=true, is shown.
                Intent intent = new Intent(this, InnerSplashActivity.class);
                intent.putExtra("inner", true);
                startActivity(intent);
                overridePendingTransition(0, 0);
                super.onStart();
                return;
            }
        }
        //某些界面的toolbar不需要加高，直接在这里解决
        if (BaseActivity.this instanceof SearchActivity
                || BaseActivity.this instanceof RankingActivity
                || BaseActivity.this instanceof CollectionActivity
                || BaseActivity.this instanceof CommentManageActivity
                || BaseActivity.this instanceof ScoreRankingActivity) {
            super.onStart();
            return;
        }
        //状态栏未透明时不调整toolbar
        if (!ActivityNavigator.isStatusBarTranslucent()) {
            super.onStart();
            return;
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        Toolbar toolbar2 = findViewById(R.id.toolbar2);
        // The tag marks a toolbar already adjusted, so later onStart calls don't grow it again. A
        // 168 px toolbar with a 72 px status bar becomes 240 px, with its content pushed down 72
        // px.
        if (toolbar != null && toolbar.getTag() == null) {
            int statusBarHeight = ActivityNavigator.getStatusBarHeight();
            ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
            layoutParams.height += statusBarHeight;
            toolbar.setLayoutParams(layoutParams);
            toolbar.setPadding(0, statusBarHeight, 0, 0);
            toolbar.setTag(1);
        }
        if (toolbar2 != null && toolbar2.getTag() == null) {
            int statusBarHeight = ActivityNavigator.getStatusBarHeight();
            ViewGroup.LayoutParams layoutParams = toolbar2.getLayoutParams();
            layoutParams.height += statusBarHeight;
            toolbar2.setLayoutParams(layoutParams);
            toolbar2.setPadding(0, statusBarHeight, 0, 0);
            toolbar2.setTag(2);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        activityCount--;
        Logger.log(getClass().getSimpleName() + "onActivityStopped:" + activityCount);
        // The next onStart of this same instance compares against this time to decide whether the
        // user was away long enough.
        lastStopTime = System.currentTimeMillis();
        super.onStop();
    }
}
