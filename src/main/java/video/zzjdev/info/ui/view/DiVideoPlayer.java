package video.zzjdev.info.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenix.core.eventbus.EventBus;
import com.privenix.materialdialogs.MaterialDialog;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.account.PlayerSettings;

/**
 * The play page's player. Over the picture: a loading spinner with a tip, and buttons that hand
 * the page its jobs through EventBus: other source (SWITCH_VIDEO_SOURCE), lines and episodes
 * (the PlayMenuPopup), small window (ENTER_PIP), collect (COLLECT) and more ways to watch
 * (SELECT_PLAY_METHOD); the bottom bar has next episode (PLAY_NEXT), also at the end of a video
 * when auto next is on.
 */
public class DiVideoPlayer extends GSYBaseVideoPlayer {

    private final RotateLoading loading;
    private final TextView tipText;
    private final LinearLayout buttonBar;
    private final TextView collectButton;
    private final PlayMenuPopup menuPopup;
    private PlayerEventListener eventListener;
    private boolean prepared;
    /** The position when playback last failed, which the page resumes from, until the next reset. */
    private long errorPosition;

    public DiVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        menuPopup = new PlayMenuPopup(context);
        loading = new RotateLoading(context);
        addView(loading, new LayoutParams(DisplayUtils.dp(48), DisplayUtils.dp(48), Gravity.CENTER));
        loading.setVisibility(GONE);
        tipText = new TextView(context);
        tipText.setTextColor(Color.WHITE);
        LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        tipParams.topMargin = DisplayUtils.dp(64);
        addView(tipText, tipParams);

        buttonBar = new LinearLayout(context);
        addView(buttonBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        addButton("换源", v -> EventBus.getDefault().post(getLink(), "SWITCH_VIDEO_SOURCE"));
        addButton("选集", v -> menuPopup.show(this));
        addButton("小窗", v -> EventBus.getDefault().post(getLink(), "ENTER_PIP"));
        collectButton = addButton("收藏", v -> EventBus.getDefault().post(getLink(), "COLLECT"));
        addButton("更多", v -> new MaterialDialog.Builder(getContext())
                .items("其他播放器播放", "浏览器打开", "分享")
                .itemsCallback((dialog, itemView, position, text) -> EventBus.getDefault().post(position, "SELECT_PLAY_METHOD"))
                .show());

        ImageView nextButton = new ImageView(context);
        nextButton.setImageResource(android.R.drawable.ic_media_next);
        nextButton.setOnClickListener(v -> playNext());
        mBottomContainer.addView(nextButton, 1);
    }

    private TextView addButton(String text, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setPadding(DisplayUtils.dp(8), DisplayUtils.dp(8), DisplayUtils.dp(8), DisplayUtils.dp(8));
        button.setOnClickListener(listener);
        buttonBar.addView(button);
        return button;
    }

    private String getLink() {
        Object link = getTag(R.string.player_link_tag);
        return link == null ? "" : link.toString();
    }

    public void setEventListener(PlayerEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setPlayDetail(PlayDetail playDetail) {
        menuPopup.setPlayDetail(playDetail);
    }

    /** The play sources shown in the lines panel, with the one playing marked. */
    public void setLines(List<String> lines, int selected) {
        menuPopup.setLines(lines, selected);
    }

    /** Keeps the source that is marked. */
    public void setLines(List<String> lines) {
        menuPopup.setLines(lines, menuPopup.getCurrentLine());
    }

    public void clearLines() {
        menuPopup.setLines(null, 0);
    }

    public void hideBottomPanel() {
        menuPopup.clearSelection();
    }

    /** Closes the lines panel when it is open; true when Back was used so. */
    public boolean handleBackPress() {
        if (menuPopup.isShowing()) {
            menuPopup.clearSelection();
            return true;
        }
        return false;
    }

    public void setCollect(boolean collected) {
        collectButton.setText(collected ? "已收藏" : "收藏");
    }

    public void setCanCollect(boolean canCollect) {
        collectButton.setEnabled(canCollect);
    }

    public void showLoading() {
        if (loading.getVisibility() != VISIBLE) {
            loading.setVisibility(VISIBLE);
            loading.start();
        }
    }

    public void showTip(String tip) {
        tipText.setText(tip);
    }

    /** Clears the tip of the parsing that just ended; the spinner stays until the video plays. */
    public void clearProgressText() {
        tipText.setText("");
    }

    private void hideLoading() {
        loading.setVisibility(GONE);
        loading.setStart(false);
        tipText.setText("");
    }

    /** Stops what plays, for the next video. */
    public void resetPlayer() {
        release();
        prepared = false;
        errorPosition = 0;
        hideLoading();
    }

    public boolean getPrepared() {
        return prepared;
    }

    public void resumeIfNeeded() {
        if (getCurrentState() == CURRENT_STATE_PAUSE) {
            onVideoResume(false);
        }
    }

    /** The play position, or after a failure the position where it failed. */
    public long getPlayDuration() {
        long position = getCurrentPositionWhenPlaying();
        return position > 0 ? position : errorPosition;
    }

    /** Leaves only the picture, for the small window. */
    public void prepareForPip() {
        hideBottomPanel();
        buttonBar.setVisibility(GONE);
        mBottomContainer.setVisibility(GONE);
    }

    /** Turning the phone to landscape enters full screen, back to portrait leaves it. */
    public void changeOrientation(Activity activity, Configuration newConfig, boolean actionBar, boolean statusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!isIfCurrentIsFullscreen()) {
                startWindowFullscreen(activity, actionBar, statusBar);
            }
        } else if (isIfCurrentIsFullscreen()) {
            onBackFullscreen();
        }
    }

    private void playNext() {
        menuPopup.playNextEpisode();
        EventBus.getDefault().post(getLink(), "PLAY_NEXT");
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer player = super.startWindowFullscreen(context, actionBar, statusBar);
        // the page's banner is covered now
        if (isIfCurrentIsFullscreen() && eventListener != null) {
            eventListener.onBannerVisibility(false);
        }
        return player;
    }

    @Override
    public void onBackFullscreen() {
        boolean wasFullscreen = isIfCurrentIsFullscreen();
        super.onBackFullscreen();
        if (wasFullscreen && eventListener != null) {
            eventListener.onBannerVisibility(true);
        }
    }

    @Override
    public void onPrepared() {
        boolean preparing = getCurrentState() == CURRENT_STATE_PREPAREING;
        super.onPrepared();
        if (preparing) {
            prepared = true;
            hideLoading();
            if (eventListener != null) {
                eventListener.onPlayStateChanged();
            }
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (PlayerSettings.isAutoNext()) {
            playNext();
        }
    }

    @Override
    public void onError(int what, int extra) {
        if (getCurrentPositionWhenPlaying() > 0) {
            errorPosition = getCurrentPositionWhenPlaying();
        }
        super.onError(what, extra);
        hideLoading();
        // media3's decoder failures (codes 4001-4005): the page skips the broken part
        if (what / 1000 == 4) {
            EventBus.getDefault().post(mUrl == null ? "" : mUrl, "DEQUEUE_OUTPUT_BUFFER_ERROR");
        }
        if (eventListener != null) {
            eventListener.onPlayError(mUrl, what, extra);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            buttonBar.setVisibility(VISIBLE);
        }
        return super.onTouchEvent(event);
    }

    /** What the play page hears from its player. */
    public interface PlayerEventListener {
        /** The video is ready and plays. */
        void onPlayStateChanged();

        void onPlayError(String url, Object... objects);

        /** Whether the page's banner is in sight (not while the player is in full screen). */
        void onBannerVisibility(boolean visible);
    }
}
