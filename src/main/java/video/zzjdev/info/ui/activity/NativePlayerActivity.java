/*
 * Plays a single stream URL passed in the launching Intent and lets the user move it into a small
 * window. initData reads the url and title extras, configures the bound LiveVideoPlayer and starts
 * playback. onPause pauses the player and onDestroy releases it. Two event-bus handlers run on the
 * main thread. One starts the activity again with a new URL, which onNewIntent then plays. The
 * other moves playback either to an app-wide floating window or to system picture-in-picture.
 * playUrl holds the URL currently playing and is compared against incoming URLs.
 */
package video.zzjdev.info.ui.activity;

import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Rational;
import android.view.animation.BounceInterpolator;

import butterknife.BindView;

import com.privenix.core.eventbus.Subscriber;
import com.privenix.core.eventbus.ThreadMode;

import com.privenix.core.log.Logger;

import video.zzjdev.info.R;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.ui.view.LiveVideoPlayer;
import video.zzjdev.info.ui.view.floatUtil.FloatWindowManager;
import video.zzjdev.info.ui.view.floatUtil.FloatingLivePlayer;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.ScreenUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.account.PlayerSettings;
import video.zzjdev.info.util.account.UserManager;

/**
 * 播放页
 */
public class NativePlayerActivity extends BaseActivity {

    @BindView(R.id.video_player)
    LiveVideoPlayer videoPlayer;
    String playUrl;
    String title;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        ActivityNavigator.setupWindow(this);
        return R.layout.activity_native_player;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Title is read only here, so later URL switches keep this title.
        playUrl = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        Logger.log("playUrl:"+playUrl);
        videoPlayer.setShowFullAnimation(false);
        videoPlayer.setFullHideStatusBar(false);
        videoPlayer.setSeekRatio(6);
        videoPlayer.setDismissControlTime(2000);
        videoPlayer.setNeedShowWifiTip(false);
        // setUp fixes the source and title on the current player before startPlayLogic begins
        // playing it.
        videoPlayer.getCurrentPlayer().setUp(playUrl, false, title);
        videoPlayer.getCurrentPlayer().startPlayLogic();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused whenever the activity leaves the foreground.
        videoPlayer.onVideoPause();
    }

    @Override
    public void onBackPressed() {
        finish();
        // The zero resource ids suppress the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null)
            videoPlayer.release();

    }

    @Subscriber(tag = "REFRESH_PLAY_URL", mode = ThreadMode.MAIN)
    public void switchDataSource(String url) {
        Logger.log("switchDataSource:"+url);
        if (!playUrl.equals(url)) {
            Intent intent = new Intent(this, NativePlayerActivity.class);
            intent.putExtra("url",url);
            this.startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the URL is taken from the new Intent. title keeps its earlier value, because the
        // Intent built in switchDataSource carries none.
        playUrl = intent.getStringExtra("url");
        videoPlayer.setUp(playUrl, false, title);
        videoPlayer.startPlayLogic();
    }

    @Subscriber(tag = "ENTER_PIP", mode = ThreadMode.MAIN)
    public void enterPip(String url) {

        // Small-window playback is limited to VIP users. Others get an error toast and are sent to
        // the VIP page.
        if (!UserManager.isVip()) {
            ToastUtils.showError("小窗播放功能需激活会员后使用!");
            ActivityNavigator.openVipPage(this);
            return;
        }

        // 开启悬浮窗、不支持画中画或系统版本低于 N 时改用悬浮窗播放
        if (PlayerSettings.isEnableFloatWindows() || !getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) || !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {

            // The player is built on the application context so it does not depend on this
            // activity, which is finished further down.
            FloatingLivePlayer jzPlayer = new FloatingLivePlayer(this.getApplicationContext());

            jzPlayer.setShowFullAnimation(false);
            jzPlayer.setFullHideStatusBar(false);
            jzPlayer.setSeekRatio(10);
            jzPlayer.setIsTouchWiget(false);
            jzPlayer.setIsTouchWigetFull(true);
            jzPlayer.setReleaseWhenLossAudio(false);
            jzPlayer.setDismissControlTime(4000);
            jzPlayer.setNeedShowWifiTip(false);

            // The URL is also stored on the player as a view tag under player_link_tag.
            jzPlayer.setTag(R.string.player_link_tag,playUrl);
            jzPlayer.setUp(playUrl, title);
            // If a floating window already exists, nothing more happens: the player just built is
            // dropped and this activity stays open.
            if (FloatWindowManager.getInstance() != null) {
                return;
            }

            int width;
            // The window width is the screen's width in portrait and its height in landscape. The
            // window height follows a 16:9 ratio, so for example a width of 1080 gives (int)(1080
            // * 0.5625) = 607.
            if (ScreenUtils.isPortrait()) {
                width = ScreenUtils.getScreenWidth();
            } else {
                width = ScreenUtils.getScreenHeight();
            }
            int height = (int) (width * (9f / 16f));
            FloatWindowManager.with(this.getApplicationContext()).setPlayer(jzPlayer).setWidth(width).setHeight(height).setGravity(0).setTranslate(1, 0.3f)
                    .setCorner(3).setIgnoreActivities(false).setAnimDuration(500, new BounceInterpolator())
                    .show();
            FloatWindowManager.getInstance().show();
            // Playback starts on the floating player only after the window is shown. This activity
            // then finishes, so only the window keeps playing.
            jzPlayer.getCurrentPlayer().setUp(playUrl, false, title);
            jzPlayer.getCurrentPlayer().startPlayLogic();
            this.finish();
            return;
        }

        // From API 26 the PiP parameters can be set. On API 24 and 25 the plain call without
        // parameters is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PictureInPictureParams.Builder mPictureInPictureParamsBuilder = new PictureInPictureParams.Builder();

            Rect rect = new Rect();
            if (videoPlayer.isIfCurrentIsFullscreen()) {
                rect.top = 0;
                rect.left = 0;
                rect.bottom = ScreenUtils.getScreenHeight();
                rect.right = rect.right + ScreenUtils.getScreenWidth();
                // The platform rejects PiP aspect ratios wider than 2.39:1. Screens wider than
                // that fall back to 10000:5625, which equals 16:9 (about 1.78).
                Float currentRatio = Float.valueOf(ScreenUtils.getScreenWidth()) / Float.valueOf(ScreenUtils.getScreenHeight());
                if (currentRatio > 2.39) {
                    mPictureInPictureParamsBuilder.setSourceRectHint(rect).setAspectRatio(new Rational(10000, 5625));
                } else {
                    mPictureInPictureParamsBuilder.setSourceRectHint(rect).setAspectRatio(new Rational(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()));
                }
            } else {
                // getDrawingRect gives the player's visible area in its own coordinates. hidden
                // and hiddenWidth are half the gap between the measured size and that area.
                videoPlayer.getDrawingRect(rect);
                int hidden = (videoPlayer.getMeasuredHeight() - rect.height()) / 2;
                int hiddenWidth = (videoPlayer.getMeasuredWidth() - rect.width()) / 2;
                // The source hint is shifted down by the status bar height unless content is drawn
                // under the status bar. For example, a 1080x608 player whose drawing rect is
                // 0,0,1080,608 gives hidden 0. With a 72 px status bar the rect then becomes
                // 0,72,1080,680.
                if (PlayerSettings.isShowInStatus()) {
                    rect.top = 0;
                    rect.bottom = rect.bottom + hidden;
                } else {
                    rect.top = ActivityNavigator.getStatusBarHeight();
                    rect.bottom = rect.bottom + hidden + rect.top;
                }
                rect.left = rect.left + hiddenWidth;
                rect.bottom = rect.bottom + hidden;
                rect.right = rect.right + hiddenWidth;
                // The aspect ratio comes from the adjusted rect, for example 1080:608 in the case
                // above.
                mPictureInPictureParamsBuilder.setSourceRectHint(rect).setAspectRatio(new Rational(rect.width(), rect.height()));

            }
            enterPictureInPictureMode(mPictureInPictureParamsBuilder.build());
        } else {
            enterPictureInPictureMode();
        }

    }
}
