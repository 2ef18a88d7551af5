// Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer (the library is not served): a FrameLayout that
// plays one url, with its request headers, through the core PlayerFactory names (media3's ExoPlayer
// unless set otherwise) on a TextureView, under a bottom bar (play/pause, progress, time, full screen).
// Full screen moves this view into the activity's content and back. The stand-in keeps no audio focus,
// shows no Wi-Fi tip and plays no full-screen animation; those settings are only kept.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class GSYBaseVideoPlayer extends FrameLayout
        implements IPlayerManager.Listener, TextureView.SurfaceTextureListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected String mTitle;
    protected Map<String, String> mMapHeadData = new HashMap<>();
    protected long mSeekOnStart = -1;
    /** Position kept by onVideoPause for onVideoResume(true). */
    protected long mCurrentPosition;
    protected boolean mIfCurrentIsFullscreen;

    protected boolean mShowFullAnimation = true;
    protected boolean mAutoFullWithSize;
    protected boolean mRotateViewAuto = true;
    protected boolean mFullHideStatusBar = true;
    protected boolean mNeedShowWifiTip = true;
    protected boolean mIsTouchWiget = true;
    protected boolean mIsTouchWigetFull = true;
    protected boolean mReleaseWhenLossAudio = true;
    protected float mSeekRatio = 1;
    protected int mDismissControlTime = 2500;
    protected int mEnlargeImageRes = android.R.drawable.ic_menu_zoom;
    protected int mShrinkImageRes = android.R.drawable.ic_menu_revert;

    protected IPlayerManager mPlayerManager;
    protected TextureView mTextureView;
    protected Surface mSurface;
    protected TextView mTitleTextView;
    protected ImageView mStartButton;
    protected SeekBar mProgressBar;
    protected TextView mTimeTextView;
    protected ImageView mFullscreenButton;
    protected ViewGroup mBottomContainer;

    private int mVideoWidth;
    private int mVideoHeight;
    private ViewGroup mOriginParent;
    private int mOriginIndex;
    private ViewGroup.LayoutParams mOriginParams;
    private int mOriginOrientation;
    private float mDownX;
    private long mDownPosition;
    private long mSeekPosition;
    private boolean mTouchingSeek;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress(getCurrentPositionWhenPlaying());
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                postDelayed(this, 500);
            }
        }
    };

    private final Runnable mDismissControlTask = () -> mBottomContainer.setVisibility(View.GONE);

    public GSYBaseVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The child views are built here in code, unlike GSYVideoPlayer, which inflates them from
        // the layout a subclass names in getLayoutId.
        setBackgroundColor(Color.BLACK);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setSingleLine(true);
        mTitleTextView.setPadding(24, 16, 24, 16);
        addView(mTitleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x66000000);
        mStartButton = new ImageView(context);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
        mStartButton.setOnClickListener(v -> clickStart());
        bottom.addView(mStartButton);
        mProgressBar = new SeekBar(context);
        mProgressBar.setMax(1000);
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                removeCallbacks(mDismissControlTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekTo(getDuration() * seekBar.getProgress() / 1000);
                showControls();
            }
        });
        bottom.addView(mProgressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTimeTextView = new TextView(context);
        mTimeTextView.setTextColor(Color.WHITE);
        bottom.addView(mTimeTextView);
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(getEnlargeImageRes());
        mFullscreenButton.setOnClickListener(v -> {
            if (mIfCurrentIsFullscreen) {
                onBackFullscreen();
            } else {
                startWindowFullscreen(getContext(), true, mFullHideStatusBar);
            }
        });
        bottom.addView(mFullscreenButton);
        mBottomContainer = bottom;
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        updateProgress(0);
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // The cacheWithPlay flag is ignored in this stub, unlike GSYVideoPlayer, which caches the
        // video while playing it when the flag is true.
        mUrl = url;
        mTitle = title;
        mTitleTextView.setText(title);
        return true;
    }

    public void setMapHeadData(Map<String, String> mapHeadData) {
        if (mapHeadData != null) {
            mMapHeadData = mapHeadData;
        }
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    /** Starts playing the url given to setUp from the beginning (or from setSeekOnStart). */
    public void startPlayLogic() {
        releasePlayerManager();
        mVideoWidth = 0;
        mVideoHeight = 0;
        IPlayerManager playerManager = PlayerFactory.getPlayManager();
        mPlayerManager = playerManager;
        setStateAndUi(CURRENT_STATE_PREPAREING);
        playerManager.initVideoPlayer(getContext().getApplicationContext(), mUrl, mMapHeadData, this);
        // onError may already have released it
        if (mSurface != null && mPlayerManager == playerManager) {
            mPlayerManager.showDisplay(mSurface);
        }
    }

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        if (mSeekOnStart > 0) {
            mPlayerManager.seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        mPlayerManager.start();
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    @Override
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        updateProgress(getDuration());
    }

    @Override
    public void onError(int what, int extra) {
        releasePlayerManager();
        setStateAndUi(CURRENT_STATE_ERROR);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        post(this::fitTexture);
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING && mPlayerManager != null) {
            mCurrentPosition = mPlayerManager.getCurrentPosition();
            mPlayerManager.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume(boolean seek) {
        if (mCurrentState == CURRENT_STATE_PAUSE && mPlayerManager != null) {
            if (seek && mCurrentPosition > 0) {
                mPlayerManager.seekTo(mCurrentPosition);
            }
            mPlayerManager.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void seekTo(long position) {
        if (mPlayerManager != null) {
            mPlayerManager.seekTo(position);
        }
    }

    public void release() {
        releasePlayerManager();
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public long getDuration() {
        return mPlayerManager == null ? 0 : mPlayerManager.getDuration();
    }

    public long getCurrentPositionWhenPlaying() {
        if (mPlayerManager == null
                || (mCurrentState != CURRENT_STATE_PLAYING && mCurrentState != CURRENT_STATE_PAUSE)) {
            return 0;
        }
        return mPlayerManager.getCurrentPosition();
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /** The player that is playing: this one, also in full screen (the view itself moves there). */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        return this;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public int getEnlargeImageRes() {
        return mEnlargeImageRes;
    }

    public int getShrinkImageRes() {
        return mShrinkImageRes;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /** True when full screen should stay upright: a portrait video with setAutoFullWithSize(true). */
    public boolean isVerticalFullByVideoSize() {
        return mAutoFullWithSize && mVideoHeight > mVideoWidth;
    }

    /** Moves this view over the activity's content, turned to landscape unless the video is upright. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The actionBar argument is ignored in this stub, unlike GSYVideoPlayer, which hides the
        // activity's action bar when it is true.
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity == null || mIfCurrentIsFullscreen || !(getParent() instanceof ViewGroup)) {
            return this;
        }
        // GSYVideoPlayer builds a new player instance for full screen and returns that one; this
        // stub moves and returns this same view, so the caller keeps a single object and its
        // state.
        mOriginParent = (ViewGroup) getParent();
        mOriginIndex = mOriginParent.indexOfChild(this);
        mOriginParams = getLayoutParams();
        mOriginParent.removeView(this);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mOriginOrientation = activity.getRequestedOrientation();
        if (!isVerticalFullByVideoSize()) {
            activity.setRequestedOrientation(mRotateViewAuto
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mIfCurrentIsFullscreen = true;
        mFullscreenButton.setImageResource(getShrinkImageRes());
        return this;
    }

    /** Puts this view back where it was before startWindowFullscreen. */
    public void onBackFullscreen() {
        if (!mIfCurrentIsFullscreen) {
            return;
        }
        Activity activity = CommonUtil.scanForActivity(getContext());
        ((ViewGroup) getParent()).removeView(this);
        mOriginParent.addView(this, mOriginIndex, mOriginParams);
        if (activity != null) {
            activity.setRequestedOrientation(mOriginOrientation);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mIfCurrentIsFullscreen = false;
        mFullscreenButton.setImageResource(getEnlargeImageRes());
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setFullHideStatusBar(boolean fullHideStatusBar) {
        mFullHideStatusBar = fullHideStatusBar;
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        mNeedShowWifiTip = needShowWifiTip;
    }

    /** Swipe-to-seek outside full screen. */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    /** Swipe-to-seek in full screen. */
    public void setIsTouchWigetFull(boolean isTouchWigetFull) {
        mIsTouchWigetFull = isTouchWigetFull;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        mReleaseWhenLossAudio = releaseWhenLossAudio;
    }

    /** A swipe across the whole width seeks by duration / seekRatio. */
    public void setSeekRatio(float seekRatio) {
        if (seekRatio > 0) {
            mSeekRatio = seekRatio;
        }
    }

    /** How long the bottom bar stays after a touch, in ms. */
    public void setDismissControlTime(int dismissControlTime) {
        mDismissControlTime = dismissControlTime;
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        mStartButton.setImageResource(state == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        removeCallbacks(mProgressTask);
        if (state == CURRENT_STATE_PLAYING) {
            post(mProgressTask);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only horizontal swipes (seeking) and taps are handled in this stub, unlike
        // GSYVideoPlayer, which also changes volume and brightness with vertical swipes.
        boolean seekable = (mIfCurrentIsFullscreen ? mIsTouchWigetFull : mIsTouchWiget) && getDuration() > 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownPosition = getCurrentPositionWhenPlaying();
                mTouchingSeek = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getX() - mDownX;
                if (seekable && (mTouchingSeek
                        || Math.abs(deltaX) > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                    mTouchingSeek = true;
                    long position = mDownPosition + (long) (deltaX * getDuration() / Math.max(getWidth(), 1) / mSeekRatio);
                    mSeekPosition = Math.max(0, Math.min(position, getDuration()));
                    updateProgress(mSeekPosition);
                    showControls();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mTouchingSeek) {
                    seekTo(mSeekPosition);
                } else if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    mBottomContainer.setVisibility(View.GONE);
                } else {
                    showControls();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mPlayerManager != null) {
            mPlayerManager.showDisplay(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mPlayerManager != null) {
            mPlayerManager.showDisplay(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::fitTexture);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // also after the move into or out of full screen, which detaches the view
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            post(mProgressTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mProgressTask);
        removeCallbacks(mDismissControlTask);
    }

    private void clickStart() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume(false);
        } else if (mCurrentState != CURRENT_STATE_PREPAREING && mUrl != null) {
            startPlayLogic();
        }
        showControls();
    }

    private void showControls() {
        mBottomContainer.setVisibility(View.VISIBLE);
        removeCallbacks(mDismissControlTask);
        postDelayed(mDismissControlTask, mDismissControlTime);
    }

    private void updateProgress(long position) {
        long duration = getDuration();
        if (!mProgressBar.isPressed()) {
            mProgressBar.setProgress(duration > 0 ? (int) (position * 1000 / duration) : 0);
        }
        mTimeTextView.setText(formatTime(position) + "/" + formatTime(duration));
    }

    /** Fits the picture inside the view with the video's aspect. */
    private void fitTexture() {
        if (mVideoWidth <= 0 || mVideoHeight <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        LayoutParams params = (LayoutParams) mTextureView.getLayoutParams();
        if ((long) getWidth() * mVideoHeight > (long) getHeight() * mVideoWidth) {
            params.height = getHeight();
            params.width = (int) ((long) getHeight() * mVideoWidth / mVideoHeight);
        } else {
            params.width = getWidth();
            params.height = (int) ((long) getWidth() * mVideoHeight / mVideoWidth);
        }
        mTextureView.setLayoutParams(params);
    }

    private void releasePlayerManager() {
        if (mPlayerManager != null) {
            mPlayerManager.release();
            mPlayerManager = null;
        }
    }

    private static String formatTime(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
