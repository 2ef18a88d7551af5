/*
 * Shows one title's detail page: the video player at the top, a header with line tabs, episodes,
 * tips and ads, and a comment list below it. The presenter loads the title and calls back
 * showDetail. showDetail picks one playback route: a cached stream URL, a JSON extra, a parse or
 * playlist link, or the default play link. The web routes load the page into a WebView. The
 * WebViewClient inspects every sub-request, and the JavaScript bridge reports URLs back, so
 * candidate stream URLs reach readyPlay. readyPlay drops duplicates and blocked URLs, then hands
 * the rest to the single-argument startVideo, which sets up the player. The fields playUrl,
 * webUrl, link, playDetail, lineIndex and pendingPlayerReset carry state across these callbacks.
 * initView must run before initData, and EventBus tags switch episodes, lines, quality and
 * picture-in-picture from other screens.
 */
package video.zzjdev.info.ui.activity;

import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Rational;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.privenix.core.eventbus.EventBus;
import com.privenix.core.eventbus.Subscriber;
import com.privenix.core.eventbus.ThreadMode;
import com.privenix.core.log.Logger;
import com.privenix.materialdialogs.DialogAction;
import com.privenix.materialdialogs.MaterialDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;


import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Document;

import retrofit2.Response;

import video.zzjdev.info.AppConstants;
import video.zzjdev.info.R;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.Comment;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.Episode2;
import video.zzjdev.info.mvp.model.entity.HtmlPage;
import video.zzjdev.info.mvp.model.entity.ImageData;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.PlayHistory;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.mvp.model.entity.UrlRuleSet;
import video.anime.info.mvp.model.webs.WebParse;
import video.zzjdev.info.mvp.presenter.PlayDetailPresenter;
import video.zzjdev.info.mvp.contract.PlayDetailContract;
import video.zzjdev.info.ui.activity.web.PlayerActivity;
import video.zzjdev.info.ui.activity.web.WebPlayActivity;
import video.zzjdev.info.ui.activity.web.WebResourceInterceptor;
import video.zzjdev.info.ui.activity.web.IframeScriptHelper;
import video.zzjdev.info.ui.adapter.CommentAdapter;
import video.zzjdev.info.ui.adapter.EpisodeAdapter;
import video.zzjdev.info.ui.adapter.SwitchVideoAdapter;
import video.zzjdev.info.ui.fragment.PreviewImageFragment;
import video.zzjdev.info.ui.view.DiVideoPlayer;
import video.zzjdev.info.ui.view.MarqueeTextView;
import video.zzjdev.info.ui.view.MyGridLayoutManager;
import video.zzjdev.info.ui.view.RotateLoading;
import video.zzjdev.info.ui.view.floatUtil.FloatingPlayer;
import video.zzjdev.info.ui.view.floatUtil.FloatWindowManager;
import video.zzjdev.info.util.JsActions;
import video.zzjdev.info.util.JsInterface;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.AdManager;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.PromoDialogText;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.WxApiManager;
import video.zzjdev.info.util.ScreenUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.UrlFilter;
import video.zzjdev.info.util.RecyclerUtils;
import video.zzjdev.info.util.DialogUtils;
import video.zzjdev.info.util.DocumentLoader;
import video.zzjdev.info.util.UrlUtils;
import video.zzjdev.info.util.NetworkUtils;
import video.zzjdev.info.util.EmptyNativeAdListener;
import video.info.util.rule.ParseRuleStore;
import video.info.util.rule.UrlRules;
import video.zzjdev.info.util.account.FeatureFlags;
import video.zzjdev.info.util.account.PlayerSettings;
import video.zzjdev.info.util.account.SourceUtils;
import video.zzjdev.info.util.account.ThemeSettings;
import video.zzjdev.info.util.account.UserManager;
import video.zzjdev.info.util.account.LoginTimeStore;
import video.zzjdev.info.util.account.WifiWarnSettings;

/**
 * Implements the presenter's view contract and the JsActions callbacks that the WebView's
 * "didi_control" bridge reports to through JsInterface.
 */
public class PlayDetailActivity2 extends BaseActivity implements PlayDetailContract.PlayDetailView, JsActions {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.fab_comment)
    FloatingActionButton fab_comment;
    @BindView(R.id.parent)
    AppBarLayout appBarLayout;
    @BindView(R.id.cl_parent)
    CoordinatorLayout cl_parent;
    @BindView(R.id.video_player)
    DiVideoPlayer videoPlayer;
    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;
    /**
     * Inflated without a parent in initView and later added as the comment adapter's header, so
     * the tabs and episodes scroll together with the comments.
     */
    View headerView;
    TextView retryText;
    /**
     * Null until createWebView first runs from playDefaultLink or playWithUrl, and set back to
     * null after a render crash, so every user checks for null.
     */
    WebView webView;

    //header view
    TextView updateTimeText, commentSwitchText;
    MarqueeTextView descText;
    TextView switchModeText;
    FrameLayout closeButtonContainer;
    NativeAdContainer nativeAdContainer;
    RelativeLayout adParent;
    TextView adTitleText;
    ImageView adImage;
    private ImageView arrowImage;
    MediaView mediaView;
    private LinearLayout sourceLayout;
    TextView sourceText, sortText, speedSwitchText;
    private RecyclerView episodeRecyclerView;
    FrameLayout taskContainer;

    QMUITabSegment tabSegment;
    FrameLayout bannerContainer;
    TextView episodeCountText;

    /**
     * The same adapter instance goes to the presenter below, so comments the presenter loads show
     * up in this activity's list.
     */
    CommentAdapter commentAdapter = new CommentAdapter(null);
    Comment currentComment = null;

    /**
     * Set true in onResume and false in onStop; the player's state listener pauses playback
     * whenever it is false.
     */
    private boolean isForeground = false;
    private String link;
    /**
     * Last stream URL handed to the player. readyPlay skips a URL equal to it, and clearPlayer
     * shows the failure tip only while it is null, so every reset path clears it.
     */
    private String playUrl;
    private PlayDetail playDetail;
    private String title;
    private boolean freshLoad = true;
    /**
     * Refreshed from PlayerSettings in playDefaultLink. When true, startVideo loads a blank page
     * first for redirect links, and the chrome client then swaps in webUrl.
     */
    boolean useRedirect = true;
    Random random = new Random();
    /**
     * initData picks a random index into this array. The same index later picks the hint text and
     * the click action: 0 opens login, and 1 to 3 open the mini program page.
     */
    String[] rewardTypes = new String[]{"LOGIN", "WX_LOGIN", "WX_SIGN_IN", "WX_BANNER_AD"};
    PlayDetailPresenter presenter = new PlayDetailPresenter(this, commentAdapter);
    UrlRuleSet urlRuleSet;//播放规则
    /**
     * Index of the chosen line in playDetail's lines. 0 means the default play link is used;
     * selectLine sets it, so later calls to playDefaultLink or playWithUrl keep the chosen line's
     * label.
     */
    private int lineIndex = 0;
    /**
     * Last script received by onCatchIframe, so that an identical report is not loaded a second
     * time.
     */
    private String lastEvalUrl;
    EpisodeAdapter episodeAdapter;
    /**
     * Horizontal strip layout for episodes; onToggleLayoutClick swaps it with the grid manager
     * created in initData.
     */
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
    GridLayoutManager gridLayoutManager;
    /**
     * Rotate the expand arrow around its centre: rotateIn turns it back from 90° when collapsing
     * to the strip, and rotateOut turns it from -90° when expanding to the grid.
     */
    Animation rotateIn = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    Animation rotateOut = new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private ImageView sortImage;
    private WebParse webParse;
    /**
     * Page URL most recently loaded by the three-argument startVideo. readyPlay ignores a
     * candidate equal to it, and the chrome client reloads it after the blank-page step.
     */
    private String webUrl;

    /**
     * Reloads the detail for the link stored as the clicked view's tag, keeping the current title
     * and passing close=true.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String title = playDetail.getTitle();
            reloadPlayDetail(title, v.getTag().toString(), true);
        }
    };
    /**
     * Stores the method picked through SELECT_PLAY_METHOD; showMessage sets it to -1 after a
     * successful comment.
     */
    private int selectedPlayMethod;
    boolean isStopped = false;
    /**
     * Counts JavaScript injection rounds; scheduleJsInjection stops after 10.
     */
    int jsRetryCount = 0;
    private HtmlPage htmlPage = null;
    MaterialDialog cacheDialog;
    MaterialDialog hiddenCommentDialog;
    /**
     * True between a player reset and the next setUp, and also after onStop.
     * onConfigurationChanged skips the orientation change while it is set; onResume and startVideo
     * clear it.
     */
    boolean pendingPlayerReset;

    /**
     * 重载播放信息
     */
    private void reloadPlayDetail(String newTitle, String newLink, boolean close) {
        getIntent().putExtra("title", newTitle);
        getIntent().putExtra("link", newLink);
        freshLoad = false;
        playUrl = null;
        pendingPlayerReset = true;
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(false);
            webView.stopLoading();
            webView.onPause();
        }
        videoPlayer.resetPlayer();
        presenter.resetRequests();
        presenter.loadPlay(newLink, close);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Header views are looked up here, before initData uses them; initData attaches the header
        // to the comment adapter.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_play_detail, null);
        // One hint view reused by showTaskHint, which adds it to taskContainer; onTaskHintClick
        // removes it again.
        taskHintView = LayoutInflater.from(this).inflate(R.layout.layout_task_hint, null);

        descText = headerView.findViewById(R.id.tv_desc);
        updateTimeText = headerView.findViewById(R.id.tv_update_time);
        commentSwitchText = headerView.findViewById(R.id.tv_comment_switch);
        bannerContainer = headerView.findViewById(R.id.bannerContainer);
        taskContainer = headerView.findViewById(R.id.taskContainer);
        tabSegment = headerView.findViewById(R.id.tabSegment);
        switchModeText = headerView.findViewById(R.id.tv_switch_mode);
        retryText = headerView.findViewById(R.id.tv_retry_load);
        sourceText = headerView.findViewById(R.id.tv_source);
        sourceLayout = headerView.findViewById(R.id.ll_source);
        closeButtonContainer = headerView.findViewById(R.id.fl_close);
        nativeAdContainer = headerView.findViewById(R.id.nativeAdContainer);
        adParent = headerView.findViewById(R.id.rl_ad_parent);
        adTitleText = headerView.findViewById(R.id.tv_ad_title);
        adImage = headerView.findViewById(R.id.iv_ad);
        mediaView = headerView.findViewById(R.id.mMediaView);
        arrowImage = headerView.findViewById(R.id.iv_into);
        sortLayout = headerView.findViewById(R.id.ll_sort);
        sortText = headerView.findViewById(R.id.tv_sort);
        speedSwitchText = headerView.findViewById(R.id.tv_speed_switch);
        sortImage = headerView.findViewById(R.id.iv_sort);
        episodeRecyclerView = headerView.findViewById(R.id.rv_episode);
        episodeCountText = headerView.findViewById(R.id.tv_sum);
        sourceLayout.setOnClickListener(v -> onSourceClick(v));
        // The label reflects the stored flag. Turning comments off empties the list at once, while
        // turning them on only changes the flag, so comments appear the next time the page opens,
        // as the toast says.
        commentSwitchText.setText(FeatureFlags.isShowComment() ? "关闭评论" : "打开评论");
        commentSwitchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FeatureFlags.isShowComment()) {
                    FeatureFlags.setShowComment(false);
                    commentAdapter.setList(null);
                    commentSwitchText.setText("打开评论");
                } else {
                    FeatureFlags.setShowComment(true);
                    commentSwitchText.setText("关闭评论");
                    showMessage("评论已打开" + ", " + "重新打开本页面后显示");
                }
            }
        });
        sortLayout.setOnClickListener(v -> onSortClick(v));
        headerView.findViewById(R.id.ll_episode).setOnClickListener(v -> onToggleLayoutClick(v));
        descText.setOnClickListener(v -> showUsageTip(v));
    }

    /**
     * Ignores the click view and the empty source argument; switchPlaySource opens search for the
     * title and closes this page.
     */
    private void onSourceClick(View v) {
        switchPlaySource("");
    }

    private void onSortClick(View v) {
        // The label text is the only sort state. Each click flips label and icon and reverses the
        // adapter's list in place; selecting a tab resets the label to the descending label and
        // loads that line's list unreversed.
        if (sortText.getText().equals("倒序")) {
            sortText.setText("正序");
            sortImage.setImageResource(R.drawable.icon_sort_up);
        } else {
            sortText.setText("倒序");
            sortImage.setImageResource(R.drawable.icon_sort_down);
        }
        Collections.reverse(episodeAdapter.getData());
        episodeAdapter.notifyDataSetChanged();
    }

    private void onToggleLayoutClick(View v) {
        // Clearing the item animator avoids item animations when the layout manager is replaced.
        // The swap is posted so it runs after this click handler, once the arrow animation has
        // started.
        episodeRecyclerView.setItemAnimator(null);
        RecyclerView.LayoutManager layoutManager = episodeRecyclerView.getLayoutManager();
        // A grid means the list is expanded: rotate the arrow back to 0 and go to the strip;
        // otherwise set it to 90 and go to the grid.
        if (layoutManager instanceof GridLayoutManager) {
            rotateIn.setDuration(300);
            arrowImage.setRotation(0);
            arrowImage.startAnimation(rotateIn);
            new Handler().post(() -> switchToLinearLayout());
        } else {
            rotateOut.setDuration(300);
            arrowImage.setRotation(90);
            arrowImage.startAnimation(rotateOut);
            new Handler().post(() -> switchToGridLayout());
        }
    }

    private void switchToLinearLayout() {
        episodeRecyclerView.setLayoutManager(linearLayoutManager);
    }

    private void switchToGridLayout() {
        episodeRecyclerView.setLayoutManager(gridLayoutManager);
    }

    MaterialDialog usageTipDialog;
    private LinearLayout sortLayout;

    /**
     * Built once and reused. The "don't show again" checkbox is only read when the dialog closes,
     * through onUsageTipDismiss.
     */
    private void showUsageTip(View v) {
        if (usageTipDialog == null) {
            usageTipDialog = new MaterialDialog.Builder(this).title("使用提示").content("1.请不要相信视频的中任何广告,这不是app加的所以无法去除。\n" +
                    "2.卡顿或无法播放可切换线路或视频源\n" +
                    "3.由于晚上使用人数较多，所以会比白天卡一些，优先使用线路一以外的线路。也可以下载后观看。").checkBoxPrompt("不再显示", false, (buttonView, isChecked) -> onRemindChanged(buttonView, isChecked)).positiveText("关闭").onPositive((dialog, which) -> onUsageTipDismiss(dialog, which)).build();
        }
        usageTipDialog.show();
    }

    /**
     * Empty on purpose: the checkbox state is read with isPromptCheckBoxChecked when the dialog
     * closes, not as it changes.
     */
    private static void onRemindChanged(CompoundButton buttonView, boolean isChecked) {
    }

    private static void onUsageTipDismiss(MaterialDialog dialog, DialogAction which) {
        // A ticked checkbox turns the usage tip off in FeatureFlags.
        if (dialog.isPromptCheckBoxChecked()) {
            FeatureFlags.setShowUsageTip(false);
        }
        dialog.dismiss();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Releases any floating player left from an earlier enterPip before this page takes over
        // playback.
        FloatWindowManager.release();

        // After recreation the saved title and link go back into the intent, because the rest of
        // the activity reads them from the intent.
        if (savedInstanceState != null) {
            if (StringUtils.isNotEmpty(savedInstanceState.getString("link"))) {
                getIntent().putExtra("link", savedInstanceState.getString("link"));
            }
            if (StringUtils.isNotEmpty(savedInstanceState.getString("title"))) {
                getIntent().putExtra("title", savedInstanceState.getString("title"));
            }
        }

        link = getIntent().getStringExtra("link");
        title = getIntent().getStringExtra("title");
        // Grid columns are fixed when the page is created: 3 in portrait and 5 in landscape.
        int spanCount = ScreenUtils.isPortrait() ? 3 : 5;
        gridLayoutManager = new MyGridLayoutManager(this, spanCount);

        webParse = WebParse.getInstance(link);

        // With no link nothing below runs: no adapters, no player listener and no task hint.
        if (StringUtils.isEmpty(link)) {
            return;
        }

        //显示播放模式
        if (link.startsWith(ApiConfig.parseModeUrl)) {
            switchModeText.setVisibility(View.VISIBLE);
            boolean ageApiMode = PlayerSettings.isAgeApiMode();
            if (!ageApiMode) {
                switchModeText.setText("点击切换到直连解析模式，解析更稳定");
            } else {
                switchModeText.setText("点击切换回默认解析模式");
            }
            switchModeText.setTag(ageApiMode);
            switchModeText.setOnClickListener(v -> onSwitchModeClick(v));
        }

        urlRuleSet = ParseRuleStore.getRuleSet();

        // Uses the short side of the screen and gives the player a 16:9 height, e.g. 1080 px wide
        // in portrait gives (int)(1080 × 0.5625) = 607 px.
        int screenHeight = ScreenUtils.isPortrait() ? ScreenUtils.getScreenWidth() : ScreenUtils.getScreenHeight();
        int heightDp = (int) (screenHeight * 0.5625);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) videoPlayer.getLayoutParams();
        params.height = heightDp;
        videoPlayer.setLayoutParams(params);

        episodeRecyclerView.setLayoutManager(linearLayoutManager);
        episodeAdapter = new EpisodeAdapter(null);
        episodeAdapter.setOnItemClickListener((adapter, view, position) -> onEpisodeClick(adapter, view, position));
        episodeRecyclerView.setAdapter(episodeAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The header is added before the adapter is attached, so it is row 0 of the comment list
        // from the first layout.
        commentAdapter.addHeaderView(headerView);
        // Load-more is turned off, so the adapter requests no further comment pages.
        commentAdapter.getLoadMoreModule().setEnableLoadMore(false);
        mRecyclerView.setAdapter(commentAdapter);
        sourceText.setText(SourceUtils.getSourceName(link));

        commentAdapter.setOnItemChildClickListener((adapter, view, position) -> onCommentChildClick(adapter, view, position));
        commentAdapter.setOnItemClickListener((adapter, view, position) -> onCommentItemClick(adapter, view, position));

        //视频配置
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        videoPlayer.setShowFullAnimation(false);
        videoPlayer.setAutoFullWithSize(true);
        videoPlayer.setRotateViewAuto(true);
        videoPlayer.setFullHideStatusBar(false);
        videoPlayer.setSeekRatio(6);
        videoPlayer.setDismissControlTime(4000);
        videoPlayer.setNeedShowWifiTip(false);

        // Player callbacks: state changes pause or resume playback and stop the WebView, errors
        // may trigger a re-parse, and banner visibility follows the player.
        videoPlayer.setEventListener(new DiVideoPlayer.PlayerEventListener() {
            @Override
            public void onPlayStateChanged() {
                if (videoPlayer == null) {
                    return;
                }
                //activity在后台时禁止视频播放
                if (!isForeground) {
                    videoPlayer.onVideoPause();
                } else {
                    if (StringUtils.isNotEmpty(getCurrentNumber()) && !getCurrentNumber().contains("备用") && !getCurrentNumber().contains("无字")) {
                        videoPlayer.resumeIfNeeded();
                    }
                }

                // Once the player changes state the resolving page is no longer needed, so
                // JavaScript is turned off and the WebView is stopped and paused.
                if (webView != null) {
                    webView.getSettings().setJavaScriptEnabled(false);
                    webView.stopLoading();
                    webView.onPause();
                }

                presenter.recordPlayUrl(getCurrentNumber());

                // Broadcasts a three-item list on the CAST_TV tag: stream URL, duration and the
                // title shown on the player.
                EventBus.getDefault().post(new ArrayList<Object>() {{
                    add(playUrl);
                    add(videoPlayer.getDuration());
                    add(videoPlayer.getTitleTextView().getText().toString());
                }}, "CAST_TV");
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                // A visible retry label means a cached URL is playing. If it fails and no ad-skip
                // restart is under way, the page is parsed again without the tip dialog.
                if (retryText != null && retryText.getVisibility() == View.VISIBLE && !skippingAd) {
                    ToastUtils.showInfo("免解析播放失败, 正在尝试重新解析视频!");
                    reloadPage(false);
                }
                // For this source the failing URL is checked through the presenter. If the final
                // URL after redirects differs from it and webParse does not mark it as an error
                // URL, that final URL is played.
                if (link.startsWith(ApiConfig.dalvUrl)) {
                    presenter.checkYunUrl(url).subscribe(new BaseObserver() {
                        @Override
                        public void onNext(Object o) {
                            onResponse((Response) o);
                        }

                        public void onResponse(Response<Void> res) {
                            Logger.log("DALV_HOST play error" + res.toString());
                            if (res.code() == 200 && res != null && res.raw() != null) {
                                String finalUrl = res.raw().request().url().toString();
                                if (webParse != null && webParse.isErrorVideoUrl(finalUrl)) {
                                    return;
                                }
                                if (!url.equals(finalUrl)) {
                                    readyPlay(finalUrl);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onBannerVisibility(boolean visible) {
                AdManager.setBannerRefresh(bannerContainer, !visible);
            }
        });

        // Shows at most one reward hint. Index 0 is only for logged-out users; 1 to 3 are only for
        // logged-in users, and only after checkTask succeeds; errors are ignored. The early
        // returns are safe because this switch is the last step of initData.
        int i = random.nextInt(rewardTypes.length);
        switch (i) {
            case 0:
                if (UserManager.isLoggedIn()) {
                    return;
                }
                showTaskHint(i, "登录后可享受更多功能特权");
                break;
            case 3:
            case 1:
            case 2:
                if (!UserManager.isLoggedIn()) {
                    return;
                }
                presenter.checkTask(rewardTypes[i]).subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onRewardResult((ApiResult) o);
                    }

                    private void onRewardResult(ApiResult response) {
                        // The hint text depends on the index: 1 and 3 each promise a points
                        // amount, and 2 asks the user to check in.
                        showTaskHint(i, i == 1 ? "您有100积分待领取!" : (i == 2 ? "点我完成今日打卡吧" : "您有50积分待领取"));
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
                break;
        }
    }

    private void onSwitchModeClick(View v) {
        // Flips the Boolean tag set in initData, stores it, updates the label and reloads the
        // current intent link with close=false.
        boolean val = !(boolean) v.getTag();
        v.setTag(val);
        PlayerSettings.setAgeApiMode(val);
        if (!val) {
            switchModeText.setText("点击切换到直连解析模式，解析更稳定");
        } else {
            switchModeText.setText("点击切换回默认解析模式");
        }
        reloadPlayDetail(title, getIntent().getStringExtra("link"), false);
    }

    private void onEpisodeClick(BaseQuickAdapter adapter, View view, int position) {
        // Records the clicked episode's name as selected, so getCurrentNumber can fall back to it,
        // then plays it through switchDataSource.
        if (episodeRecyclerView == null || episodeAdapter.getItem(position) == null) {
            return;
        }
        episodeAdapter.setSelectedName(episodeAdapter.getItem(position).getName());
        switchDataSource(episodeAdapter.getItem(position));
    }

    private void onCommentChildClick(BaseQuickAdapter adapter, View view, int position) {
        Comment comment = (Comment) adapter.getItem(position);
        // Only item type 0 is a user comment; tapping its avatar opens a full-size preview.
        if (comment.getItemType() != 0) {
            return;
        }
        if (view.getId() == R.id.iv_face) {
            ImageData imageData = new ImageData();
            imageData.setUrl(comment.getAvatar());
            PreviewImageFragment.newInstance(imageData).show(this);
        }
    }

    private void onCommentItemClick(BaseQuickAdapter adapter, View view, int position) {
        Comment item = (Comment) adapter.getItem(position);
        if (item == null) {
            return;
        }
        // Rows with a positive item type are link entries that open their code as a URL. Comments
        // with no uid can't be replied to. Comments reported 5 or more times are hidden and offer
        // the mini program instead. Any other comment opens the report or reply popup above its
        // text.
        if (item.getItemType() > 0) {
            ActivityNavigator.openUrl(item.getCode(), "请下载浏览器");
            return;
        }
        if (item.getUid() == null) {
            showMessage("该用户来自火星, 您不能回复它~");
            return;
        }
        currentComment = item;

        if (item.getReportCount() >= 5) {
            if (hiddenCommentDialog == null) {
                hiddenCommentDialog = new MaterialDialog.Builder(this).content("该评论已被隐藏, 您可以前往微信小程序查看").positiveText("打开").negativeText("取消").onPositive((dialog, which) -> openMiniProgram(dialog, which)).build();
            }
            hiddenCommentDialog.show();
            return;
        }

        showCommentPopup(view.findViewById(R.id.tv_content));
    }

    private void openMiniProgram(MaterialDialog dialog, DialogAction which) {
        // Uses the comment stored in currentComment by onCommentItemClick just before this dialog
        // was shown.
        WxApiManager.getInstance().launchMiniProgram("pages/detail/detail?id=" + currentComment.getId());
    }

    /**
     * Passes the loaded playDetail to PlayerActivity; the menu items call this with false. Launch
     * failures are only printed.
     */
    private void openPlayerActivity(boolean x5) {
        if (playDetail == null) {
            return;
        }
        Intent intent = null;
        try {
            if (!x5) {
                intent = new Intent(this, PlayerActivity.class);
            }
            intent.putExtra("playDetail", playDetail);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showDetail(PlayDetail playDetail) {
        // A missing title falls back to the one from the intent, since the player title and
        // sharing use playDetail's title.
        if (StringUtils.isEmpty(playDetail.getTitle())) {
            playDetail.setTitle(this.title);
        }
        // The banner ad is only requested when the player is not fullscreen.
        if (videoPlayer != null && !videoPlayer.getCurrentPlayer().isIfCurrentIsFullscreen()) {
            presenter.showAd(bannerContainer);
        }

        hideLoading();
        this.playDetail = playDetail;
        //影片描述
        if (FeatureFlags.isShowUsrTint()) {
            descText.setText(playDetail.getDesc());
        } else {
            descText.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(playDetail.getUpdateTime())) {
            updateTimeText.setText("更新时间：" + playDetail.getUpdateTime());
        } else {
            updateTimeText.setVisibility(View.GONE);
        }

        //显示tab
        setupEpisodeTabs();

        if (videoPlayer == null || playDetail == null) {
            return;
        }

        // Clears the previous title's lines, tags and progress text, then loads the new lines with
        // lineIndex selected before any route begins.
        videoPlayer.resetPlayer();
        videoPlayer.setTag(R.string.player_anime_link_tag, playDetail.getAnimeLink());
        videoPlayer.setTag(R.string.player_link_tag, playDetail.getPlayLink());
        videoPlayer.clearLines();
        videoPlayer.clearProgressText();
        videoPlayer.setLines(playDetail.getLines(), lineIndex);
        videoPlayer.setPlayDetail(playDetail);

        // Cached URL: plays it directly and shows the retry label, which leads to reloadPage. The
        // WebView is blanked so an earlier page can't push a competing URL.
        if (StringUtils.isNotEmpty(playDetail.getCacheVideoUrl())) {
            retryText.setVisibility(View.VISIBLE);
            switchModeText.setVisibility(View.GONE);
            retryText.setOnClickListener(v -> onRetryCacheClick(v));
            Logger.log("开始免解析播放");
            readyPlay(playDetail.getCacheVideoUrl());
            //清除其他影响
            blankWebView();
            return;
        } else {
            retryText.setVisibility(View.GONE);
        }
        //播放模式恢复
        if (link.startsWith(ApiConfig.parseModeUrl)) {
            switchModeText.setVisibility(View.VISIBLE);
        }

        // The JSON must have both "url" and "from". If either is missing, getString throws; the
        // catch prints it and control falls through to playDefaultLink at the end.
        if (StringUtils.isNotEmpty(playDetail.getExtraVideoInfo())) {
            try {
                JSONObject extra = new JSONObject(playDetail.getExtraVideoInfo());
                String url = extra.getString("url");
                extra.getString("from");
                // A direct .mp4 or .m3u8 address plays at once. Anything else goes to the parser
                // host, and if that request fails the parser page is loaded into the WebView
                // instead.
                if (isVideoUrl(url)) {
                    readyPlay(url);
                } else {
                    if (videoPlayer == null) {
                        return;
                    } else {
                        videoPlayer.showLoading();
                        videoPlayer.showTip("解析中, 请稍后....");
                    }
                    presenter.loadPlayUrl(ApiConfig.jcHostUrl + "/jcplayer/?url=" + url).subscribe(new BaseObserver() {
                        @Override
                        public void onNext(Object o) {
                            onParsed((String) o);
                        }

                        public void onParsed(String parsedUrl) {
                            readyPlay(parsedUrl);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            if (videoPlayer == null) {
                                return;
                            } else {
                                videoPlayer.showTip("遇到错误，正在重试！");
                            }
                            playWithUrl(ApiConfig.jcHostUrl + "/jcplayer/?url=" + url);
                        }
                    });
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (StringUtils.isNotEmpty(playDetail.getParseVideoLink())) {
            // Playlist links return a list of line URLs. The first one plays and the list replaces
            // the lines. An empty list is sent to onError, which falls back to the default link.
            if (playDetail.getParseVideoLink().startsWith(ApiConfig.playlistUrl)) {
                if (videoPlayer == null) {
                    return;
                }
                videoPlayer.showLoading();
                videoPlayer.showTip("解析中, 请稍后....");
                presenter.loadVideoUrls(playDetail.getParseVideoLink()).subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onParsed((List) o);
                    }

                    public void onParsed(List<String> lines) {
                        if (StringUtils.isNotEmpty(lines)) {
                            readyPlay(lines.get(0));
                            playDetail.setLines(lines);
                            if (videoPlayer == null) {
                                return;
                            } else {
                                videoPlayer.setLines(playDetail.getLines(), 0);
                            }
                        } else {
                            onError(new NullPointerException(""));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (videoPlayer == null) {
                            return;
                        } else {
                            videoPlayer.showTip("遇到错误，正在重试！");
                        }
                        playDefaultLink();
                    }
                });
            } else {
                // Any other parse link is loaded into the WebView, and the interceptor picks out
                // the stream from there.
                playWithUrl(playDetail.getParseVideoLink());
            }
            return;
        }
        playDefaultLink();
    }

    private void onRetryCacheClick(View v) {
        reloadPage(true);
    }

    /**
     * With needTip set and the store allowing it, only the explanation dialog shows; confirming it
     * calls back here with needTip false. Otherwise the cached-URL label is hidden, the mode
     * toggle is restored and the intent link is reloaded with close=false.
     */
    private void reloadPage(boolean needTip) {
        if (needTip && LoginTimeStore.shouldShowTip()) {
            if (cacheDialog == null) {
                cacheDialog = new MaterialDialog.Builder(this).title("提示").content("免解析是直接播放缓存的旧视频地址, 如果遇到播放卡顿、播放重复等问题可点击该按钮获取最新资源!").positiveText("确定").checkBoxPrompt("不再提示", false, (buttonView, isChecked) -> onWifiRemindChanged(buttonView, isChecked)).onPositive((dialog, which) -> onCacheDialogConfirm(dialog, which)).negativeText("取消").build();
            }
            cacheDialog.show();
            return;
        }
        retryText.setVisibility(View.GONE);
        //播放模式恢复
        if (link.startsWith(ApiConfig.parseModeUrl)) {
            switchModeText.setVisibility(View.VISIBLE);
        }
        freshLoad = false;
        playUrl = null;
        pendingPlayerReset = true;
        videoPlayer.resetPlayer();
        presenter.resetRequests();
        presenter.loadPlay(getIntent().getStringExtra("link"), false);
    }

    private static void onWifiRemindChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * A ticked "don't remind" box marks the tip as shown in LoginTimeStore before reloading.
     */
    private void onCacheDialogConfirm(MaterialDialog dialog, DialogAction which) {
        if (dialog.isPromptCheckBoxChecked()) {
            LoginTimeStore.markTipShown();
        }
        reloadPage(false);
    }

    /**
     * Loads a blank page so a page from an earlier route stops making requests that the
     * interceptor would treat as streams.
     */
    private void blankWebView() {
        if (webView == null) {
            return;
        }
        webView.loadUrl("about:blank");
    }

    //播放默认链接
    private void playDefaultLink() {
        createWebView(true);
        if (playDetail == null) {
            return;
        }
        // In redirect mode the parse link is rewritten into a path: the prefix is swapped and the
        // "playid" parameter is split on "_", e.g. parseModeUrl?playid=3_7 becomes redirectUrl/3/7
        // with the query dropped. A missing parameter or missing "_" throws, is caught, and the
        // link stays unchanged.
        if (playDetail.getPlayLink().startsWith(ApiConfig.parseModeUrl)) {
            try {
                useRedirect = PlayerSettings.isAgeApiMode();
                if (useRedirect) {
                    String url = playDetail.getPlayLink().replace(ApiConfig.parseModeUrl, ApiConfig.redirectUrl);
                    String playid = UrlUtils.parseParams(url).get("playid");
                    String[] playids = playid.split("_");
                    url = url.split("\\?")[0] + "/" + playids[0] + "/" + playids[1];
                    playDetail.setPlayLink(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (lineIndex != 0 && !StringUtils.isEmpty(playDetail.getLines()) && playDetail.getLines().size() > lineIndex) {
            startVideo(playDetail.getLines().get(lineIndex), playDetail.getLink(), "线路" + (lineIndex + 1) + "视频解析中...");
        } else {
            startVideo(playDetail.getPlayLink(), playDetail.getLink(), "线路1视频解析中...");
        }
    }

    /**
     * Loads the given URL in the WebView; lineIndex only changes the loading label, never the URL.
     */
    private void playWithUrl(String url) {
        createWebView(true);
        if (playDetail == null) {
            return;
        }

        if (lineIndex != 0 && !StringUtils.isEmpty(playDetail.getLines()) && playDetail.getLines().size() > lineIndex) {
            startVideo(url, playDetail.getLink(), "线路" + (lineIndex + 1) + "视频解析中...");
        } else {
            startVideo(url, playDetail.getLink(), "线路1视频解析中...");
        }
    }

    /**
     * Rebuilds the line tabs from playDetail. No episodes gives one placeholder tab and returns
     * before the episode adapter is touched. One line hides the tabs. Several lines get one tab
     * each, named from getLines_() when that list is long enough or numbered otherwise, with the
     * episode count as badge.
     */
    private void setupEpisodeTabs() {
        tabSegment.reset();
        tabSegment.setVisibility(View.VISIBLE);
        tabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        tabSegment.setPadding(DisplayUtils.dp(15.0F), 0, 0, 0);
        tabSegment.setIndicator(new com.qmuiteam.qmui.widget.tab.QMUITabIndicator(DisplayUtils.dp(2.0F), false, true));

        com.qmuiteam.qmui.widget.tab.QMUITabBuilder tab;
        if (StringUtils.isEmpty(playDetail.getEpisodes())) {
            tab = tabSegment.tabBuilder();
            tabSegment.addTab(tab.setText("暂无更新!").setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD).setTextSize(DisplayUtils.sp(16.0F), DisplayUtils.sp(16.0F)).setColor(ColorUtil.getColor(R.color.text_hint), ColorUtil.getColor(ThemeSettings.getThemeColorRes())).setGravity(Gravity.LEFT).build(this));
            tabSegment.notifyDataChanged();
            return;
        } else if (playDetail.getEpisodes().size() == 1) {
            tabSegment.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < playDetail.getEpisodes().size(); i++) {
                tab = tabSegment.tabBuilder();
                if (StringUtils.isNotEmpty(playDetail.getLines_()) && playDetail.getLines_().size() > i) {
                    tab = tab.setText(playDetail.getLines_().get(i));
                } else {
                    tab = tab.setText("线路" + (i + 1));
                }
                tabSegment.addTab(tab.setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD).setTextSize(DisplayUtils.sp(16.0F), DisplayUtils.sp(16.0F)).setColor(ColorUtil.getColor(R.color.text_hint), ColorUtil.getColor(ThemeSettings.getThemeColorRes())).setGravity(Gravity.LEFT).setSignCount(playDetail.getEpisodes().get(i).size()).setSignCountMarginInfo(3, DisplayUtils.dp(1.0F), 0).build(this));
            }
        }
        tabSegment.notifyDataChanged();
        // The default line picks both the selected tab and the episode list shown, and the "total
        // n episodes" label.
        tabSegment.selectTab(playDetail.getDefaultLine());
        episodeAdapter.setNewData(playDetail.getEpisodes().get(playDetail.getDefaultLine()));
        episodeCountText.setText("当前共" + playDetail.getEpisodes().get(playDetail.getDefaultLine()).size() + "话");
        //定位
        episodeRecyclerView.postDelayed(() -> scrollToSelectedEpisode(), 100);
        //设置tab切换
        tabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                if (playDetail == null) {
                    return;
                }
                sortText.setText("倒序");
                sortImage.setImageResource(R.drawable.icon_sort_down);

                if (StringUtils.isEmpty(playDetail.getEpisodes())) {
                    return;
                }
                //切换线路时，回滚一下episodeList列表
                RecyclerUtils.scrollToTop(episodeRecyclerView);
                episodeCountText.setText("当前共" + playDetail.getEpisodes().get(index).size() + "话");
                episodeAdapter.setNewData(playDetail.getEpisodes().get(index));
            }

            @Override
            public void onDoubleTap(int index) {
            }

            @Override
            public void onTabReselected(int index) {
            }

            @Override
            public void onTabUnselected(int index) {
            }
        });
    }

    /**
     * Finds the first selected episode on the default line and scrolls one item past it, so the
     * next episode is visible too. E.g. selected index 4 of 10 scrolls to 5, and the last item
     * scrolls to itself.
     */
    private void scrollToSelectedEpisode() {
        for (int i = 0; i < playDetail.getEpisodes().get(playDetail.getDefaultLine()).size(); i++) {
            if (playDetail.getEpisodes().get(playDetail.getDefaultLine()).get(i).isSelect()) {
                if (i + 1 < playDetail.getEpisodes().get(playDetail.getDefaultLine()).size()) {
                    episodeRecyclerView.scrollToPosition(i + 1);
                } else {
                    episodeRecyclerView.scrollToPosition(i);
                }
                break;
            }
        }
    }

    /**
     * Episode label for titles and play records: playDetail's number when set, else the adapter's
     * selected name, else an empty string before the adapter exists.
     */
    private String getCurrentNumber() {
        String number;

        if (playDetail != null && StringUtils.isNotEmpty(playDetail.getNumber())) {
            number = playDetail.getNumber();
        } else {
            if (episodeAdapter == null) {
                number = "";
            } else {
                number = episodeAdapter.getSelectedName();
            }
        }

        return number;
    }

    /**
     * Hides the list and comment button behind the spinner; the null check covers calls that
     * arrive when the list view is null.
     */
    @Override
    public void showLoading() {
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.setVisibility(View.GONE);
        fab_comment.setVisibility(View.GONE);
        rotateloading.setVisibility(View.VISIBLE);
        rotateloading.setStart(true);
        rotateloading.start();
    }

    @Override
    public void hideLoading() {
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        fab_comment.setVisibility(View.VISIBLE);
        rotateloading.stop(null);
        rotateloading.setVisibility(View.GONE);
    }

    /**
     * Every message shows as an error toast; the comment-success text also resets
     * selectedPlayMethod to -1.
     */
    @Override
    public void showMessage(String msg) {
        ToastUtils.showError(msg);
        if ("评论成功!".equals(msg)) {
            selectedPlayMethod = -1;
        }
    }

    @Override
    public void setCollected(boolean collected) {
        if (videoPlayer == null) {
            return;
        }
        videoPlayer.setCollect(collected);
    }

    @Override
    public void setCollectEnabled(boolean visible) {
        videoPlayer.setCanCollect(visible);
    }

    /**
     * Shows the failure tip only if no stream URL was accepted by the time the presenter gives up.
     */
    @Override
    public void clearPlayer() {
        if (videoPlayer == null) {
            return;
        }
        if (playUrl == null) {
            videoPlayer.showTip("解析好像失败啦，换个线路试试吧...");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.play_detail, menu);
        // Both collect items start hidden; what shows them is not in this class.
        collectItem = menu.findItem(R.id.action_collect).setVisible(false);
        unCollectItem = menu.findItem(R.id.action_un_collect).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    MenuItem collectItem;
    MenuItem unCollectItem;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both collect items toggle collection in the presenter, and both play items open
        // PlayerActivity.
        switch (item.getItemId()) {
            case R.id.action_collect:
            case R.id.action_un_collect://收藏
                presenter.toggleCollect();
                break;
            case R.id.item_x5play:
            case R.id.item_play://播放器播放
                openPlayerActivity(false);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the stop flags and resumes the player. Exceptions are swallowed, so a player that
        // isn't ready can't crash onResume.
        try {
            isStopped = false;
            isForeground = true;
            pendingPlayerReset = false;
            videoPlayer.onVideoResume(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The player handles back first, e.g. leaving its own fullscreen, then the manager's
        // window fullscreen; only then does the activity close.
        if (videoPlayer.handleBackPress()) {
            return;
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the page as stopped so player callbacks pause, orientation changes are ignored and
        // leaving picture-in-picture finishes the page.
        isStopped = true;
        pendingPlayerReset = true;
        isForeground = false;
        // the play position is kept per play link, where the presenter reads it to resume
        if (videoPlayer.getCurrentPlayer().getCurrentPositionWhenPlaying() > 0) {
            GsonUtils.getDaoSession().getPlayHistoryDao().insertOrReplace(new PlayHistory(link, videoPlayer.getCurrentPlayer().getCurrentPositionWhenPlaying(), videoPlayer.getCurrentPlayer().getDuration()));
        }
        videoPlayer.onVideoPause();
        AdManager.disableAds();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner and player, then shuts down the WebView (pause, stop, JavaScript
        // off, clear) before destroy(). Open dialogs are dismissed so they don't outlive the
        // window.
        AdManager.destroyBanner(bannerContainer);
        videoPlayer.release();
        if (webView != null) {
            webView.onPause();
            webView.stopLoading();
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }
        DialogUtils.dismissAll(wifiDialog, commentDialog, loadFailDialog, cacheDialog, reportDialog, qualityDialog, usageTipDialog);
        super.onDestroy();
    }

    /**
     * Creates the WebView only once. Attached, it fills the coordinator at index 0, behind the
     * other children. Detached, it gets 0×0 layout parameters and is not added to any view. A
     * creation error whose message mentions "webview" marks WebView as broken, tells the user to
     * update it and closes the page.
     */
    private void createWebView(boolean attached) {
        if (webView != null) {
            return;
        }
        try {
            webView = new WebView(getApplicationContext());
            if (attached) {
                webView.setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                cl_parent.addView(webView, 0);
            } else {
                webView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }
            configureWebView();
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage() != null && e.getMessage().contains("webview")) {
                PlayerSettings.setWebViewBroken(true);
                Toast.makeText(this, "系统WebView组件异常, 请到google play或其他市场搜索WebView进行更新!", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Runs injectJs one second later unless there is no WebView or 10 rounds have run. The chrome
     * client resets the counter on each finished page, so one page gets at most about ten seconds
     * of attempts.
     */
    private void scheduleJsInjection() {
        if (webView == null || jsRetryCount >= 10) {
            return;
        }
        webView.postDelayed(() -> injectJs(), 1000);
    }

    /**
     * Stops once the player state is 2, which the log treats as playing. Otherwise it runs two
     * scripts and schedules the next round.
     */
    private void injectJs() {
        if (webView == null || videoPlayer == null) {
            return;
        }
        if (videoPlayer.getCurrentState() == 2) {
            Logger.log("DALV is Playing...");
            return;
        }
        jsRetryCount++;
        Logger.log("JsUtil.DALV_HOST");
        // The first script clicks every element whose text contains the play label and notifies
        // the bridge. The second stretches the first video element and reports its src through
        // catchVideo, which reaches onCatchVideo and readyPlay.
        evaluateJs("javascript: var btns = document.getElementsByTagName('*'); for(var i = 0; i < btns.length; i++){" +
                "    if(btns[i].textContent.includes('点击播放')){" +
                "btns[i].click();" +
                "didi_control.clickPlay('')" +
                "}" +
                "}");
        evaluateJs("javascript: var videoElements = document.getElementsByTagName('video'); " +
                "if(videoElements.length > 0) {" +
                "    videoElements[0].style.height = '100%';" +
                "   didi_control.catchVideo(videoElements[0].src)" +
                " }");
        scheduleJsInjection();
    }

    /**
     * Sets up the WebView for resolving pages: JavaScript and DOM storage on, user agent chosen by
     * the link prefix, images off, and the "didi_control" bridge that the injected scripts call.
     */
    public void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // The user agent depends on the source: one prefix gets a fixed desktop string, a group of
        // prefixes gets the default string with its mobile markers replaced, and another gets an
        // extra suffix appended.
        if (link.startsWith(ApiConfig.macUaUrl)) {
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36");
        } else if (link.startsWith(ApiConfig.ygUrl) || link.startsWith(ApiConfig.dalvUrl2) || link.startsWith(ApiConfig.parseModeUrl) || link.startsWith(ApiConfig.redirectUrl)) {
            //修改webview的ua
            webSettings.setUserAgentString(webSettings.getUserAgentString().replace("Android", "Mac").replace("Mobile", "Mac"));
        } else if (link.startsWith(ApiConfig.quarkUrl)) {
            String ua = webSettings.getUserAgentString();
            ua = ua + " quark/4.2.1.138 mobile safari/537.36";
            webSettings.setUserAgentString(ua);
        }

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Image loading is off and network images are blocked, since only the page's video
        // requests matter here.
        webSettings.setLoadsImagesAutomatically(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBlockNetworkImage(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setNeedInitialFocus(true);
        webView.addJavascriptInterface(new JsInterface(this), "didi_control");

        // Hardware layers on API 19 and above (with mixed content allowed from 21), software below
        // 19.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < 19) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webSettings.setDatabaseEnabled(true);


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (useRedirect && newProgress >= 20 && "about:blank".equals(view.getUrl())) {
                    webView.stopLoading();
                    webView.loadUrl(webUrl);
                    return;
                }

                if (newProgress >= 100) {
                    if (presenter == null) {
                        return;
                    }
                    Logger.log("webview loading finished");
                    presenter.startCountdown();
                    if (PlayerSettings.isDalvMode() && link.startsWith(ApiConfig.dalvUrl)) {
                        jsRetryCount = 0;
                        scheduleJsInjection();
                        return;
                    }
                    String script = IframeScriptHelper.buildScript(webUrl);
                    if (script == null) {
                        //解决部分视频不能自动播放的现象
                        evaluateJs("javascript: var videoElements = document.getElementsByTagName('video'); " +
                                "if(videoElements.length > 0) {" +
                                "    videoElements[0].style.height = '100%';" +
                                "   didi_control.catchVideo(videoElements[0].src)" +
                                " }");
                        return;
                    }
                    evaluateJs(script);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            // redirectHandled is reset on every page start and set by interceptUrl for two
            // sources, so each one-time action runs once per page. webIntent holds the last
            // web-play intent.
            boolean redirectHandled = false;
            Intent webIntent = null;

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.error(description + "-- error code " + errorCode + " of " + failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false for "intent" and "youku" URLs lets the WebView load them itself;
                // everything else uses the default behaviour.
                if (url.startsWith("intent") || url.startsWith("youku")) {
                    return false;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Only for two specific hosts: fetches the page on an I/O thread, pulls out the
            // embedded address and returns to the main thread. Results containing markup or
            // bracket characters are dropped. An http URL goes to readyPlay; anything else is
            // passed to the bundled asset page as its url parameter. Errors are ignored.
            private void checkVideoRedirect(String url) {
                if (url.contains("://m3u8.yyd.me") || url.contains("://js.yyydyyy.cc")) {
                    DocumentLoader.load(url).map((doc) -> parseEddUrl(doc)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver() {
                        @Override
                        public void onNext(Object o) {
                            onParsed((String) o);
                        }

                        public void onParsed(String eddurl) {
                            if (eddurl.contains("<") || eddurl.contains(">") || eddurl.contains("'") || eddurl.contains("[")) {
                                //校验失败
                                return;
                            }
                            Logger.log("getEddVideoUrl: " + eddurl);
                            if (eddurl.startsWith("http")) {
                                if (videoPlayer != null) {
                                    readyPlay(eddurl);
                                }
                            } else {
                                if (webView == null) {
                                    return;
                                }
                                webView.loadUrl("file:///android_asset/video.zzjdev.info/index.html?url=" + eddurl);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
                }
            }

            // Reads the last script element and takes the text between the last "eddnew('" and the
            // next "',", e.g. "x eddnew('abc',1)" gives "abc". A page with no script throws, which
            // ends up in the observer's empty onError.
            private String parseEddUrl(Document doc) throws Throwable {
                String[] split = doc.select("script").last().html().split("eddnew\\('");
                return split[split.length - 1].split("',")[0];
            }

            private boolean isBlockedUrl(String url) {
                if (url.startsWith("https://cgptwd.com/ov.jsp")) {
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                redirectHandled = false;
            }

            // Runs for every sub-request of the page. The WebView calls shouldInterceptRequest off
            // the UI thread, so player and activity work is posted. An empty response suppresses
            // the request, fallbackResponse lets WebResourceInterceptor fetch it, and null lets
            // the WebView load it itself. The checks run in order and the first match wins.
            private WebResourceResponse interceptUrl(String url, Map<String, String> requestHeaders, String method, String fromRedirectHandler) {
                Logger.log("shouldOverrideUrlLoading", "url:" + url);
                Logger.log("shouldOverrideUrlLoading", "requestHeaders:" + requestHeaders.toString());

                // Requests that would open quick-app handlers get an empty response.
                if (url.startsWith("https://hapjs.org/app/") || url.startsWith("hap://app/") || url.contains("fastapp") || url.contains("openquick") || url.contains("openspecialquick")) {
                    return emptyWebResponse();
                }
                // For this source, once a given key URL has been seen on the page, later requests
                // to one media host are suppressed.
                if (link.startsWith(ApiConfig.jcHostUrl)) {
                    if (url.startsWith("https://rongxingqiepian.changjiebaihuo.cn/secret/jiemirongxingvr.php?key=")) {
                        redirectHandled = true;
                    }
                    if (redirectHandled) {
                        if (url.contains("ttcdn-tos.pstatp.com")) {
                            return emptyWebResponse();
                        }
                    }
                }
                // For this source the site's player scripts are served from bundled assets; if an
                // asset can't be opened the request carries on through the checks below.
                if (link.startsWith(ApiConfig.quarkUrl)) {
                    if (url.contains("js/player.js?")) {
                        try {
                            InputStream is = getAssets().open("cycdm01/player.js");
                            WebResourceResponse res = new WebResourceResponse("text/js", "UTF-8", is);
                            return res;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains("js/playerconfig.js?")) {
                        try {
                            InputStream is = getAssets().open("cycdm01/playerconfig.js");
                            WebResourceResponse res = new WebResourceResponse("text/js", "UTF-8", is);
                            return res;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // In dalv mode the first matching request is reloaded as the main page with the
                // same headers and the original request is suppressed. The flag stops a repeat
                // until the next page start. loadUrl must run on the main thread, so it is posted.
                if (PlayerSettings.isDalvMode() && link.startsWith(ApiConfig.dalvUrl)) {
                    if (url.startsWith("https://dl.chuinuo.com/?url=")) {
                        if (!redirectHandled) {
                            redirectHandled = true;
                            webView.post(() -> {
                                //webView 需要在主线程调用
                                loadUrlWithHeaders(url, requestHeaders);
                            });
                            return emptyWebResponse();
                        }
                    }
                }

                // Links that only play in a browser open WebPlayActivity. There is no return here,
                // so the request still goes through the checks below.
                if (url.startsWith("https://s2.czspp.com/deos/") || (webParse != null && webParse.shouldBrowserPlay(url))) {
                    //跳转到网页播放页面
                    runOnUiThread(() -> {
                        openWebPlay(url, requestHeaders);
                    });
                }

                // For the jcHost source, any URL that webParse calls a video is played directly
                // and suppressed in the page.
                if (webParse != null && link.startsWith(ApiConfig.jcHostUrl) && webParse.isVideoUrl(url)) {
                    if (videoPlayer != null) {
                        Logger.log("开始播放");
                        videoPlayer.post(() -> {
                            playVideo(url);
                        });
                    }
                    return emptyWebResponse();
                }

                if (webParse != null && webParse.notLoadUrl(url)) {
                    return emptyWebResponse();
                }

                if (isBlockedUrl(url)) {
                    return fallbackResponse(url, requestHeaders, method, fromRedirectHandler);
                }

                // Requests with a "bytes" Range header are media byte-range fetches. They skip the
                // static-file and rule filters below and go straight to the error check and
                // playback.
                String range = "";
                if (requestHeaders != null) {
                    range = requestHeaders.get("Range");
                }

                // Called for every URL; it only acts on its two hosts and runs asynchronously.
                checkVideoRedirect(url);
                // Saves this line address as a tag on the WebView and suppresses the request.
                if (url.startsWith("https://m3u8.yyd.me/bfq/edpla.php")) {
                    //保存该线路地址
                    webView.setTag(R.string.tag_view_line, url);
                    return emptyWebResponse();
                }
                if (url.contains("/player/dpx2/alm3p.html?")) {
                    runOnUiThread(() -> {
                        openWebPlayNoHeaders(url);
                    });
                }
                // When webParse can map the URL to a real stream, that stream plays unless
                // webParse calls it an error URL. The original request is still fetched through
                // the fallback either way.
                if (webParse != null) {
                    String realUrl = webParse.getRealVideoUrl(url);
                    if (StringUtils.isNotEmpty(realUrl)) {
                        Logger.log("realVideoUrl:" + realUrl);

                        //视频地址异常处理
                        if (webParse != null && webParse.isErrorVideoUrl(realUrl)) {
                            return fallbackResponse(url, requestHeaders, method, fromRedirectHandler);
                        }

                        if (videoPlayer != null) {
                            Logger.log("开始播放");
                            videoPlayer.post(() -> {
                                playVideoUrl(realUrl);
                            });
                        }
                        return fallbackResponse(url, requestHeaders, method, fromRedirectHandler);
                    }
                }
                // Stream segments (.ts by path, ignoring the query, e.g. "a.ts?x=1") and one
                // preload host are suppressed, since the player fetches the stream itself.
                if (url.startsWith("https://ott-prepush-valipl") || url.split("\\?")[0].endsWith(".ts")) {
                    return emptyWebResponse();
                }

                String videoUrl = url;
                if (StringUtils.isNotEmpty(range) && range.startsWith("bytes")) {
                } else {
                    // Scripts, styles, images and .html pages can't be streams and are passed
                    // through unchanged.
                    if (isStaticResource(url)) {
                        return fallbackResponse(url, requestHeaders, method, fromRedirectHandler);
                    }
                    // Only URLs that match the rule list chosen for this page's link count as
                    // streams; those are rewritten with the other rules. Non-matching URLs, and
                    // one rewrite target, are passed through.
                    if (UrlRules.matches(UrlRules.selectRuleList(urlRuleSet.getUrlRules(), link), url)) {
                        videoUrl = UrlRules.applyRules(urlRuleSet.getOtherRules(), url);
                        if (videoUrl.startsWith("https://271dm.applinzi.com/v.php?id=")) {
                            return fallbackResponse(url, requestHeaders, method, fromRedirectHandler);
                        }
                    } else {
                        return fallbackResponse(url, requestHeaders, method, fromRedirectHandler);
                    }
                    if (requestHeaders != null) {
                        String accept = requestHeaders.get("Accept");
                        // A URL the rules left unchanged whose Accept header asks for text or
                        // images is an ordinary resource, not a stream.
                        if (url.equals(videoUrl) && (StringUtils.isNotEmpty(accept) && (accept.contains("text") || accept.contains("image")))) {
                            return fallbackResponse(url, requestHeaders, method, fromRedirectHandler);
                        }
                    }
                }

                //视频地址异常处理
                if (webParse != null && webParse.isErrorVideoUrl(url)) {
                    return fallbackResponse(url, requestHeaders, method, fromRedirectHandler);
                }

                // Posting lets the player start on the UI thread. Duplicate hits from the same
                // page are harmless because readyPlay skips a URL equal to webUrl or playUrl.
                if (videoPlayer != null) {
                    Logger.log("开始播放");
                    String sourceUrl = videoUrl;
                    videoPlayer.post(() -> {
                        playSource(sourceUrl);
                    });
                }
                return fallbackResponse(url, requestHeaders, method, fromRedirectHandler);
            }

            // Called from a post to the main thread, since WebView.loadUrl must run there.
            private void loadUrlWithHeaders(String url, Map headers) {
                webView.loadUrl(url, headers);
            }

            // Serializes any request headers to JSON so WebPlayActivity can repeat the request,
            // and records the episode before leaving the page.
            private void openWebPlay(String url, Map headers) {
                webIntent = new Intent(PlayDetailActivity2.this, WebPlayActivity.class);
                webIntent.putExtra("url", url);
                if (headers != null) {
                    webIntent.putExtra("requestHeaders", new Gson().toJson(headers));
                }
                if (presenter != null) {
                    presenter.recordPlayUrl(getCurrentNumber());
                }
                ToastUtils.showInfo("该线路仅支持网页播放!");
                if (webIntent != null) {
                    startActivity(webIntent);
                }
            }

            private void playVideo(String url) {
                readyPlay(url);
            }

            private void openWebPlayNoHeaders(String url) {
                webIntent = new Intent(PlayDetailActivity2.this, WebPlayActivity.class);
                webIntent.putExtra("url", url);
                if (presenter != null) {
                    presenter.recordPlayUrl(getCurrentNumber());
                }
                ToastUtils.showInfo("该线路仅支持网页播放!");
                if (webIntent != null) {
                    startActivity(webIntent);
                }
            }

            private void playVideoUrl(String url) {
                readyPlay(url);
            }

            private void playSource(String url) {
                readyPlay(url);
            }

            // Delegates the fetch to WebResourceInterceptor; an exception returns null, so the
            // WebView loads the URL itself.
            private WebResourceResponse fallbackResponse(String url, Map<String, String> headers, String method, String fromRedirectHandler) {
                WebResourceResponse res;
                try {
                    res = WebResourceInterceptor.intercept(url, headers, method, fromRedirectHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                return res;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Before API 21 only the URL is available, so it is passed with no headers or
                // method; from 21 the request version passes both. Each version only intercepts in
                // its own API range, so no request is handled twice.
                if (Build.VERSION.SDK_INT < 21) {
                    return interceptUrl(url, null, null, null);
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 21) {
                    return interceptUrl(request.getUrl().toString(), request.getRequestHeaders(), request.getMethod(), null);
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // From API O, if WebView isn't already marked broken and the render process
                // crashed, the current WebView is destroyed and the field cleared. A detached
                // replacement is then created, and returning true tells the system the crash was
                // handled. Other cases use the default handling.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (!PlayerSettings.isWebViewBroken()) {
                            if (detail.didCrash()) {
                                ToastUtils.showError("webview 渲染进程奔溃, 请尝试升级WebView组件到最新版本");
                                if (webView != null && appBarLayout != null) {
                                    appBarLayout.removeView(webView);
                                    webView.destroy();
                                    webView = null;
                                }
                                createWebView(false);
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.onRenderProcessGone(view, detail);
            }
        });
    }

    /**
     * 播放影片
     */
    private void startVideo(String playUrl, String link, String message) {
        if (webView == null || StringUtils.isEmpty(playUrl) || playUrl.equals(webView.getUrl())) {
            return;
        }
        if (videoPlayer == null) {
            return;
        } else {
            videoPlayer.showLoading();
            videoPlayer.showTip(message);
        }
        // webUrl is set before loading so readyPlay ignores the page URL itself and the chrome
        // client knows what to load after a blank page.
        this.webUrl = playUrl;
        webView.stopLoading();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.onResume();
        // Redirect links on a WebView that already holds a page load a blank page first; the
        // chrome client then loads webUrl at 20% progress. Otherwise the page loads with the
        // detail link as Referer.
        if (playUrl.startsWith(ApiConfig.redirectUrl) && useRedirect && StringUtils.isNotEmpty(webView.getUrl())) {
            webView.loadUrl("about:blank");
        } else {
            webView.loadUrl(playUrl, new HashMap<String, String>() {{
                put("Referer", link);
            }});
        }
    }

    /**
     * Called through the JavaScript bridge, off the UI thread, so playback moves to the UI thread.
     */
    @Override
    public void onEddDMRealVideoUrl(String url) {
        runOnUiThread(() -> playOnUiThread(url));
    }

    private void playOnUiThread(String url) {
        readyPlay(url);
    }

    /**
     * Bridge callback with an address found in an iframe. A repeat of the last one is ignored;
     * otherwise it loads on the UI thread with the current page as Referer.
     */
    @Override
    public void onCatchIframe(String script) {
        if (webView == null) {
            return;
        }
        if (StringUtils.isNotEmpty(lastEvalUrl) && lastEvalUrl.equals(script)) {
            return;
        }
        lastEvalUrl = script;
        runOnUiThread(() -> evaluateOnWeb(script));
    }

    private void evaluateOnWeb(String script) {
        if (webView == null) {
            return;
        }
        startVideo(script, webView.getUrl(), "");
    }

    /**
     * Script results are not used.
     */
    private static void onJsResult(String value) {

    }

    /**
     * From KitKat scripts run through evaluateJavascript; before that the javascript: URL is
     * loaded directly.
     */
    private void evaluateJs(String script) {
        if (webView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, value -> onJsResult(value));
        } else {
            webView.loadUrl(script);
        }
    }

    /**
     * The bridge reports that the injected click ran, and PlayerSettings records a dalv parse.
     */
    @Override
    public void onClickPlay(String x) {
        Logger.log("clickPlay success");
        PlayerSettings.recordDalvParse();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "START_PLAY")
    private void readyPlay(String playUrl) {
        if (videoPlayer == null) {
            return;
        }
        if (!playUrl.startsWith("http")) {
            return;
        }
        if (playUrl.startsWith("https://yun.66dm.net")) {
            playUrl = playUrl.replace("https://yun.66dm.net", "https://s1.qiqidongman.cc");
        }
        if (playUrl.equals(webUrl) || playUrl.equals(this.playUrl)) {
            return;
        }

        if (UrlFilter.isBlocked(playUrl)) {
            return;
        }

        // For this host the URL is checked through the presenter first. A response plays the
        // original URL; an error plays it again with the host replaced.
        if (playUrl.contains("yun.ssberry.com")) {
            //访问失败时改用ip访问
            String originalUrl = playUrl;
            presenter.checkYunUrl(playUrl).subscribe(new BaseObserver() {
                @Override
                public void onNext(Object o) {
                    onResponse((Response) o);
                }

                public void onResponse(Response<Void> res) {
                    startVideo(originalUrl);
                }

                @Override
                public void onError(Throwable e) {
                    startVideo(originalUrl.replace("yun.ssberry.com", "139.155.78.74"));
                }
            });
        } else {
            startVideo(playUrl);
        }

    }

    private void startVideo(String playUrl) {
        // Stores playUrl before setup, so further reports of the same stream are skipped in
        // readyPlay.
        if (videoPlayer == null || !playUrl.startsWith("http")) {
            return;
        }
        this.playUrl = playUrl;
        videoPlayer.clearProgressText();
        String title = playDetail.getTitle();
        // The player title adds the episode label when known, e.g. the title plus a space and the
        // episode name.
        if (StringUtils.isNotEmpty(getCurrentNumber())) {
            title = title + " " + getCurrentNumber();
        }

        // Two sources need a fixed Referer header on stream requests, set before setUp.
        if (link.startsWith(ApiConfig.nyacgUrl)) {
            videoPlayer.getCurrentPlayer().setMapHeadData(new HashMap<String, String>() {{
                put("Referer", "https://play.nyacg.net/");
            }});
        }
        if (link.startsWith(ApiConfig.quarkUrl)) {
            videoPlayer.getCurrentPlayer().setMapHeadData(new HashMap<String, String>() {{
                put("Referer", "https://player.cycanime.com/");
            }});
        }
        // After setUp the player is prepared for this URL, so pendingPlayerReset is cleared and
        // orientation changes apply again.
        videoPlayer.getCurrentPlayer().setUp(this.playUrl, false, title);
        pendingPlayerReset = false;

        Logger.log("webview load video url:" + playUrl);
        // With autoplay off the stream is only set up and waits for the user to press play.
        if (!PlayerSettings.isAutoPlay()) {
            return;
        }
        // On a non-Wi-Fi network with the warning enabled, the dialog has to be confirmed;
        // onWifiContinue then does the seek and start below.
        if (WifiWarnSettings.isWarnEnabled() && !NetworkUtils.isWifiConnected()) {

            if (wifiDialog == null) {
                wifiDialog = new MaterialDialog.Builder(this).content(R.string.wifi_warn).positiveText("继续播放").checkBoxPrompt("不再提示", false, (buttonView, isChecked) -> onCheckIgnored(buttonView, isChecked)).onPositive((dialog, which) -> onWifiContinue(dialog, which)).negativeText("取消").cancelable(false).build();
            }
            wifiDialog.show();
            return;
        }

        // A stored history value becomes the start position, so playback resumes where it was
        // saved.
        if (presenter.getHistory() != null) {
            videoPlayer.getCurrentPlayer().setSeekOnStart(presenter.getHistory().getDuration());
        }

        videoPlayer.getCurrentPlayer().startPlayLogic();
    }

    /**
     * Empty on purpose: the checkbox is read when the positive button is pressed.
     */
    private static void onCheckIgnored(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Empty on purpose: the comment text is read from the input field in onCommentSend.
     */
    private static void onInputIgnored(MaterialDialog dialog, CharSequence input) {
    }

    MaterialDialog wifiDialog;
    /**
     * A ticked checkbox turns the Wi-Fi warning off for good; then it does the same seek and start
     * as startVideo.
     */
    private void onWifiContinue(MaterialDialog dialog, DialogAction which) {
        if (dialog.isPromptCheckBoxChecked()) {
            WifiWarnSettings.setWarnEnabled(false);
        }
        if (presenter.getHistory() != null) {
            videoPlayer.getCurrentPlayer().setSeekOnStart(presenter.getHistory().getDuration());
        }
        videoPlayer.getCurrentPlayer().startPlayLogic();
    }

    /**
     * The button starts a new top-level comment, so any reply target is cleared first.
     */
    @OnClick(R.id.fab_comment)
    void clickComment() {
        if (!presenter.canComment()) {
            return;
        }
        currentComment = null;
        showCommentDialog();
    }

    MaterialDialog commentDialog;

    /**
     * One dialog is reused; only its title changes between reply and new comment. Input is capped
     * at 100 characters.
     */
    void showCommentDialog() {
        if (!presenter.canComment()) {
            return;
        }
        String title = currentComment != null ? ("回复: " + currentComment.getNickname()) : "添加评论";
        if (commentDialog == null) {
            commentDialog = new MaterialDialog.Builder(this).title(title).input("评论违规可能会使账号被封哦~", "", false, (dialog, input) -> onInputIgnored(dialog, input)).inputRange(0, 100).positiveText("发射").onPositive((dialog, action) -> onCommentSend(dialog, action)).build();
        } else {
            commentDialog.setTitle(title);
        }
        commentDialog.show();
    }

    /**
     * The reply fields are filled only when a comment is the target; otherwise null fields post a
     * top-level comment. The input is cleared so the reused dialog opens empty.
     */
    private void onCommentSend(MaterialDialog dialog, DialogAction action) {
        dialog.cancel();
        Long commentId = null;
        Integer toUid = null;
        String userName = null;
        if (this.currentComment != null) {
            commentId = this.currentComment.getId();
            toUid = this.currentComment.getUid();
            userName = this.currentComment.getNickname();
        }
        presenter.addComment(dialog.getInputEditText().getText().toString(), commentId, toUid, userName);
        dialog.getInputEditText().setText("");
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_EPISODE")
    public void switchDataSource(Episode episode) {
        if (StringUtils.isNotEmpty(episode.getVideoUrl())) {
            for (Episode ep : episodeAdapter.getData()) {
                ep.setSelect(false);
                if (ep.getVideoUrl().equals(episode.getVideoUrl())) {
                    ep.setSelect(true);
                }
            }
            link = episode.getLink();
            getIntent().putExtra("title", title);
            getIntent().putExtra("link", link);
            playDetail.setNumber(episode.getName());
            presenter.setLink(link);
            episodeAdapter.notifyDataSetChanged();
            readyPlay(episode.getVideoUrl());
        } else {
            reloadPlayDetail(playDetail.getTitle(), episode.getLink(), true);
        }
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_LINE")
    public void switchPlayLine(int position) {
        if (playDetail == null) {
            return;
        }
        videoPlayer.resetPlayer();
        pendingPlayerReset = true;
        playUrl = null;
        presenter.resetRequests();

        if (playDetail.getPlayLink().startsWith(ApiConfig.playlistUrl)) {
            readyPlay(playDetail.getLines().get(position));
        } else {
            selectLine(position);
        }
        videoPlayer.setLines(playDetail.getLines(), position);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_LINE_BY_POPUP")
    public void switchPlayLineByPopup(int position) {
        videoPlayer.resetPlayer();
        pendingPlayerReset = true;
        playUrl = null;
        presenter.resetRequests();

        if (playDetail.getPlayLink().startsWith(ApiConfig.playlistUrl)) {
            readyPlay(playDetail.getLines().get(position));
        } else {
            selectLine(position);
        }
        if (videoPlayer == null) {
            return;
        } else {
            videoPlayer.setLines(playDetail.getLines(), position);
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "PLAY_NEXT")
    public void playNext(String url) {
        videoPlayer.hideBottomPanel();
    }

    /**
     * Saves the chosen index, so later calls to playDefaultLink or playWithUrl keep this line,
     * then loads the line page with its 1-based label.
     */
    private void selectLine(int position) {
        lineIndex = position;
        startVideo(playDetail.getLines().get(position), playDetail.getLink(), "线路" + (position + 1) + "视频解析中...");
    }


    /**
     * 配置改变时调整播放器方向
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation follows the configuration only after the player is prepared and while no
        // reset is pending.
        if (videoPlayer.getPrepared() && !pendingPlayerReset) {
            videoPlayer.changeOrientation(this, newConfig, true, true);
        }
    }

    @Override
    public void onCatchVideo(String url) {
        if (videoPlayer != null) {
            videoPlayer.post(new Runnable() {
                @Override
                public void run() {
                    readyPlay(url);
                }
            });
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "COLLECT")
    public void collect(String type) {
        presenter.toggleCollect();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "SELECT_PLAY_METHOD")
    public void collect(int method) {
        this.selectedPlayMethod = method;
        String title, link, text;
        String[] links;
        switch (method) {
            case 0:
                ActivityNavigator.openUrl(playUrl, "");
                break;
            case 1:
                links = getIntent().getStringExtra("link").split(",");
                ActivityNavigator.openUrl(links.length == 2 ? links[1] : links[0], "请先下载浏览器!");
                break;
            case 2:
                title = getIntent().getStringExtra("title");
                links = getIntent().getStringExtra("link").split(",");
                text = "来一起看 " + title + "吧! \n在线播放地址：" + (links.length == 2 ? links[1] : links[0]) + "\n下载app：" + AppConstants.DOWNLOAD_URL;
                ActivityNavigator.shareText(this, text);
                break;

        }
    }


    public void onNotify(String toast) {

    }

    MaterialDialog reportDialog;

    public void onDismiss() {

    }

    @Override
    public void showReportTip() {
        if (reportDialog == null) {
            reportDialog = new MaterialDialog.Builder(this).title("已收到您的举报").content("多人举报后将会隐藏该评论并对该用户做出处罚!").positiveText("确认").build();
        }
        reportDialog.show();
    }

    MaterialDialog loadFailDialog;

    @Override
    public void showLoadFailDialog() {
        if (loadFailDialog == null) {
            loadFailDialog = new MaterialDialog.Builder(this).title("加载失败!").content("1.可以尝试切换网络后重试\n" +
                    "2.江苏小伙伴请打开梯子后再试（或下载爱加速app，将网络切换到其他地区）。\n" +
                    "3.该视频源可能正在维护，一般24小时内恢复\n" +
                    "4.如果是播放记录，则可能缓存地址已过期, 请重新搜索\n\n" +
                    "是否搜索切换视频源？").positiveText("切换").negativeText("取消").onPositive((dialog, which) -> onSwitchSourceConfirm(dialog, which)).onNegative((dialog, which) -> dismissDialog(dialog, which)).cancelable(false).build();
        }
        loadFailDialog.show();
    }

    private void onSwitchSourceConfirm(MaterialDialog dialog, DialogAction which) {
        Intent intent = new Intent(this, SearchActivity.class);
        if (StringUtils.isNotEmpty(title)) {
            intent.putExtra("searchKey", title);
        }
        startActivity(intent);
        finish();
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_play_detail2;
    }

    @Override
    protected void initListeners() {

    }

    public void showError(String msg) {

    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }

    public void onMessageAction(String sender) {

    }

    /**
     * Gives the ad's close area a click handler that hides the whole native ad container.
     */
    private void setupCloseAd() {
        Logger.log("setCloseAd");
        if (closeButtonContainer == null) {
            return;
        }
        closeButtonContainer.setOnClickListener(v -> onCloseAdClick(v));
    }

    private void onCloseAdClick(View v) {
        if (nativeAdContainer != null) {
            nativeAdContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNativeAd(NativeUnifiedADData adData) {
        nativeAdContainer.setVisibility(View.VISIBLE);
        adTitleText.setText(new PromoDialogText(adData.getTitle(), new RelativeSizeSpan(1.2f), new StyleSpan(Typeface.BOLD)).append("\n").appendStyled(adData.getDesc(), new ForegroundColorSpan(ColorUtil.getColor(R.color.text_description))));
        adData.bindAdToView(this, nativeAdContainer, null, new ArrayList<View>() {{
            add(adImage);
            add(adTitleText);
            add(mediaView);
            add(adParent);
            add(closeButtonContainer);
        }});

        ViewGroup.LayoutParams params = adImage.getLayoutParams();
        // The ad image is 45% of the screen width minus 30 dp, at 16:9 using integer steps. E.g.
        // 990 px available gives 445 wide and 445/16 × 9 = 27 × 9 = 243 high.
        params.width = (int) ((ScreenUtils.getScreenWidth() - DisplayUtils.dp(30.0F)) * 0.45);
        params.height = params.width / 16 * 9;
        adImage.setLayoutParams(params);

        // Pattern type 2 gets a muted auto-playing media view of the same size and always a close
        // button. Other types load the image with Glide, and only half of them get a close button.
        if (adData.getAdPatternType() == 2) {
            setupCloseAd();
            ViewGroup.LayoutParams params1 = mediaView.getLayoutParams();
            params1.width = (int) ((ScreenUtils.getScreenWidth() - DisplayUtils.dp(30.0F)) * 0.45);
            params1.height = params1.width / 16 * 9;
            mediaView.setLayoutParams(params1);
            adData.bindMediaView(mediaView, new VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(1).build(), new EmptyNativeAdListener());
        } else {
            int random = new Random().nextInt(2);
            if (random == 0) {
                //随机一半设置关闭按钮
                setupCloseAd();
            }
            Glide.with(this).load(adData.getImgUrl()).priority(Priority.HIGH).into(adImage);

            List<ImageView> imageViews = new ArrayList<>();
            imageViews.add(adImage);
            adData.bindImageViews(imageViews, 0);
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "BANNER_AD_CLICK")
    public void adClick(String s) {
        setupCloseAd();
    }

    QMUIPopup qualityPopup;
    //弹出菜单
    private void showCommentPopup(View v) {

        if (qualityPopup == null) {
            String[] listItems = new String[]{
                    "举报", "回复"
            };
            List<String> data = new ArrayList<>();
            Collections.addAll(data, listItems);

            ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item, data);
            qualityPopup = com.qmuiteam.qmui.widget.popup.QMUIPopups.listPopup(this, DisplayUtils.dp(120.0F), DisplayUtils.dp(200.0F), adapter, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            //举报
                            if (!presenter.canComment()) {
                                return;
                            }
                            presenter.reportComment(currentComment.getId());
                            break;
                        case 1:
                            //回复
                            showCommentDialog();
                            break;
                    }

                    qualityPopup.dismiss();
                }
            }).preferredDirection(QMUIPopup.DIRECTION_TOP).animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
        }
        qualityPopup.show(v);
    }

    /**
     * Adds the single shared hint view to the task container, with a click action chosen by the
     * reward index.
     */
    public void showTaskHint(int index, String text) {
        TextView textView = taskHintView.findViewById(R.id.tv_hint_content);
        textView.setText(text);
        taskHintView.setOnClickListener(v -> {
            onTaskHintClick(index, v);
        });
        taskContainer.addView(taskHintView);
    }

    /**
     * Index 0 opens login, and 1 to 3 open the mini program's profile page. The hint is then
     * removed.
     */
    private void onTaskHintClick(int index, View v) {
        if (index == 0) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else if (index == 1 || index == 2 || index == 3) {
            //提示前往小程序完成任务
            WxApiManager.getInstance().launchMiniProgram("pages/mine/mine");
        }
        taskContainer.removeAllViews();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        if (isInPictureInPictureMode) {
            mRecyclerView.setVisibility(View.GONE);
            fab_comment.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
        } else {
            if (isStopped) {
                finish();
            }
            mRecyclerView.setVisibility(View.VISIBLE);
            fab_comment.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "ENTER_PIP")
    public void enterPip(String s) {
        if (!UserManager.isVip()) {
            ToastUtils.showError("小窗播放功能需激活会员后使用!");
            ActivityNavigator.openVipPage(this);
            return;
        }
        videoPlayer.prepareForPip();
        if (PlayerSettings.isEnableFloatWindows() || !getPackageManager().hasSystemFeature("android.software.picture_in_picture") || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            FloatingPlayer videoFloat = new FloatingPlayer(getApplicationContext());
            videoFloat.setShowFullAnimation(false);
            videoFloat.setFullHideStatusBar(false);
            videoFloat.setSeekRatio(10);
            videoFloat.setIsTouchWiget(false);
            videoFloat.setIsTouchWigetFull(true);
            videoFloat.setReleaseWhenLossAudio(false);
            videoFloat.setDismissControlTime(4000);
            videoFloat.setNeedShowWifiTip(false);
            videoFloat.setTag(R.string.player_link_tag, link);

            videoFloat.setPlayInfo(link, title, getIntent().getStringExtra("cover"), getIntent().getStringExtra("animeLink"));
            // An existing floating window is left as it is and this request does nothing more.
            if (FloatWindowManager.getInstance() != null) {
                return;
            }
            // The window is the screen's short side wide at 16:9, e.g. 1080 gives 607 high. The
            // floating player continues from the current position, and the page finishes so one
            // player remains.
            int widthDp = ScreenUtils.isPortrait() ? ScreenUtils.getScreenWidth() : ScreenUtils.getScreenHeight();

            FloatWindowManager.with(getApplicationContext()).setPlayer(videoFloat).setWidth(widthDp).setHeight((int) (widthDp * 0.5625f)).setGravity(0).setTranslate(1, 0.3f).setCorner(3).setIgnoreActivities(false).setAnimDuration(500, new BounceInterpolator()).show();
            FloatWindowManager.getInstance().show();//显示悬浮窗

            videoFloat.setUp(playUrl, false, title);
            videoFloat.setSeekOnStart(videoPlayer.getCurrentPlayer().getCurrentPositionWhenPlaying());//从当前播放位置继续
            videoFloat.startPlayLogic();

            finish();

        } else {
            //8.0最新特性
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //设置窗口内视频显示区域
                PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();
                Rational aspectRatio;
                Rect rect = new Rect();
                // Fullscreen uses the whole screen as source. Screens wider than 2.39:1 use
                // 10000:5625 instead, because the platform rejects picture-in-picture aspect
                // ratios outside about 2.39:1.
                if (videoPlayer.isIfCurrentIsFullscreen()) {
                    rect.top = 0;
                    rect.left = 0;
                    rect.bottom = ScreenUtils.getScreenHeight();
                    rect.right = rect.right + ScreenUtils.getScreenWidth();
                    Float ratio = Float.valueOf(ScreenUtils.getScreenWidth()) / Float.valueOf(ScreenUtils.getScreenHeight());
                    if (ratio > 2.39) {
                        aspectRatio = new Rational(10000, 5625);
                        builder.setSourceRectHint(rect).setAspectRatio(aspectRatio);
                    } else {
                        aspectRatio = new Rational(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
                        builder.setSourceRectHint(rect).setAspectRatio(aspectRatio);
                    }
                } else {
                    // Otherwise the player's drawing rect is shifted to its on-screen spot, moved
                    // below the status bar unless the player draws into it, and that rect's own
                    // ratio is used.
                    videoPlayer.getDrawingRect(rect);
                    int offsetY = (videoPlayer.getMeasuredHeight() - rect.height()) / 2;
                    int offsetX = (videoPlayer.getMeasuredWidth() - rect.width()) / 2;
                    if (PlayerSettings.isShowInStatus()) {
                        rect.top = 0;
                        rect.bottom = rect.bottom + offsetY;
                    } else {
                        rect.top = ActivityNavigator.getStatusBarHeight();
                        rect.bottom = rect.bottom + offsetY + rect.top;
                    }
                    rect.left = rect.left + offsetX;
                    rect.bottom = rect.bottom + offsetY;
                    rect.right = rect.right + offsetX;
                    aspectRatio = new Rational(rect.width(), rect.height());
                    builder.setSourceRectHint(rect).setAspectRatio(aspectRatio);
                }
                getActivity().enterPictureInPictureMode(builder.build());
            } else {
                // Below API O picture-in-picture is entered without parameters.
                getActivity().enterPictureInPictureMode();
            }
        }
    }

    /**
     * A zero-length HTML body, so the WebView gets an empty result instead of fetching the URL.
     */
    private WebResourceResponse emptyWebResponse() {
        try {
            WebResourceResponse res = new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream("".getBytes()));
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * ".html" is tested on the full URL, the other types on the path before "?". E.g. "a.js?v=2"
     * is true, and "p.html?x=1" is false because neither test matches.
     */
    private boolean isStaticResource(String url) {
        String[] spl = url.split("\\?");

        if (url.endsWith(".html")) {
            return true;
        }

        return spl[0].endsWith(".js") || spl[0].endsWith(".css") || spl[0].endsWith(".gif") || spl[0].endsWith(".png") || spl[0].endsWith(".jpg") || spl[0].endsWith(".jpeg");
    }

    /**
     * Tests the path before any query, e.g. "v.m3u8?t=1" is true and "v.php?f=a.mp4" is false.
     */
    private boolean isVideoUrl(String url) {
        String[] spl = url.split("\\?");
        return spl[0].endsWith(".mp4") || spl[0].endsWith(".m3u8");
    }

    View taskHintView;

    /**
     * Keeps the latest page posted on POST_HTML.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "POST_HTML")
    public void postHtml(HtmlPage page) {
        htmlPage = page;
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_VIDEO_SOURCE")
    public void switchPlaySource(String source) {
        Intent intent = new Intent(PlayDetailActivity2.this, SearchActivity.class);
        intent.putExtra("searchKey", title != null ? title : (playDetail == null ? "" : playDetail.getTitle()));
        intent.putExtra("excludeLink", link);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("title", getIntent().getStringExtra("title"));
        outState.putString("link", getIntent().getStringExtra("link"));
        super.onSaveInstanceState(outState);
    }

    boolean skippingAd = false;

    @Subscriber(mode = ThreadMode.MAIN, tag = "DEQUEUE_OUTPUT_BUFFER_ERROR")
    public void outputBufferError(String msg) {
        if (videoPlayer == null) {
            return;
        }
        skippingAd = true;
        long pos = videoPlayer.getPlayDuration();
        ToastUtils.showError("遇到广告或错误片段，正在尝试自动跳过!");
        videoPlayer.postDelayed(() -> resumeAfterSkip(pos), 500);

    }

    /**
     * Restarts the same stream 16 s past the noted position, e.g. 60000 ms resumes at 76000 ms,
     * and clears the skip flag first.
     */
    private void resumeAfterSkip(long pos) {
        skippingAd = false;
        if (videoPlayer == null) {
            return;
        }
        videoPlayer.getCurrentPlayer().setUp(playUrl, false, title);
        videoPlayer.getCurrentPlayer().setSeekOnStart(pos + 16 * 1000);//向后跳过16秒
        videoPlayer.getCurrentPlayer().startPlayLogic();
    }

    @Override
    public void refreshComments() {
        presenter.loadComments();
    }

    @Override
    public void resumePlayback() {
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
            bannerContainer.setVisibility(View.GONE);
        }
    }

    long lastPosition = 0;
    MaterialDialog qualityDialog;
    SwitchVideoAdapter switchVideoAdapter;

    @Subscriber(mode = ThreadMode.MAIN, tag = "GET_VIDEO_LIST")
    public void getVideoList(List<Episode2> videoList) {
        switchModeText.setVisibility(View.VISIBLE);
        switchModeText.setText("清晰度: 自动");

        lastPosition = 0;

        if (qualityDialog != null) {
            qualityDialog.dismiss();
            qualityDialog = null;
        }
        switchVideoAdapter = new SwitchVideoAdapter(videoList);
        switchVideoAdapter.setOnItemClickListener((adapter, view, position) ->
                onVideoQualityClick(adapter, view, position)
        );
        switchModeText.setOnClickListener(v -> showQualityDialog(v));
    }

    private void onVideoQualityClick(BaseQuickAdapter adapter, View view, int position) {
        // Switches quality at the current position. lastPosition only changes when the player
        // reports a position above 0, so a second switch before playback starts reuses the
        // previous one.
        Episode2 episode = switchVideoAdapter.getItem(position);
        if (episode == null) {
            return;
        }
        switchModeText.setText("清晰度:" + episode.getName());
        switchVideoAdapter.setSelectedPosition(position);
        qualityDialog.dismiss();
        if (videoPlayer == null) {
            return;
        }
        if (videoPlayer.getPlayDuration() > 0) {
            lastPosition = videoPlayer.getPlayDuration();
        }
        videoPlayer.getCurrentPlayer().setUp(episode.getVideoUrl(), false, title);
        videoPlayer.getCurrentPlayer().setSeekOnStart(lastPosition);
        videoPlayer.getCurrentPlayer().startPlayLogic();

    }

    private void showQualityDialog(View v) {
        // Built lazily around the current adapter; getVideoList sets it to null whenever a new
        // list arrives.
        if (qualityDialog == null) {
            qualityDialog = new MaterialDialog.Builder(this).title("选择清晰度").dividerColorRes(R.color.bar_divider).adapter(switchVideoAdapter, new LinearLayoutManager(this)).positiveText("取消").build();
        }
        qualityDialog.show();
    }

}
