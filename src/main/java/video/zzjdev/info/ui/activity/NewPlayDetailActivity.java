/*
 * Shows one title's play page: a header with the description, line tabs and episode list sits
 * above a comment list, and a video player is fed by a hidden 1x1 WebView. Choosing an episode
 * resets playback state and asks the presenter for details. showDetail then fills the tabs and,
 * when a cached video URL exists, plays it at once. Otherwise the WebView loads the page, and
 * injected scripts send the HTML and line names back through the JsActions callbacks. The request
 * interceptor spots media URLs and hands them to playVideoUrl; the flags htmlReady, stopped and
 * resumed, plus pendingUrl/pendingHeaders, are shared by these paths, and EventBus subscribers
 * drive line, episode, source and picture-in-picture switches.
 */
package video.zzjdev.info.ui.activity;

import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Rational;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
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
import com.privenix.core.http.remote.client.ApiClient;
import com.privenix.core.log.Logger;
import com.privenix.materialdialogs.DialogAction;
import com.privenix.materialdialogs.MaterialDialog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.ResponseBody;

import retrofit2.Response;


import video.zzjdev.info.R;
import video.zzjdev.info.AppConstants;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.http.api.remote.HttpApi;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.Comment;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.ImageData;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.PlayHistory;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.mvp.model.entity.UrlRuleSet;
import video.zzjdev.info.mvp.presenter.NewPlayDetailPresenter;
import video.zzjdev.info.mvp.contract.PlayContract;
import video.zzjdev.info.ui.activity.web.PlayerActivity;
import video.zzjdev.info.ui.activity.web.WebPlayActivity;
import video.zzjdev.info.ui.activity.web.WebResourceInterceptor;
import video.zzjdev.info.ui.adapter.CommentAdapter;
import video.zzjdev.info.ui.adapter.EpisodeAdapter;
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
import video.zzjdev.info.util.DialogUtils;
import video.zzjdev.info.util.EmptyNativeAdListener;
import video.zzjdev.info.util.NetworkUtils;
import video.zzjdev.info.util.PromoDialogText;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.RecyclerUtils;
import video.zzjdev.info.util.UrlFilter;
import video.zzjdev.info.util.WxApiManager;
import video.zzjdev.info.util.ScreenUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.glide.ImageLoadRequest;
import video.zzjdev.info.util.glide.ImageLoader;
import video.info.util.rule.ParseRuleStore;
import video.info.util.rule.UrlRules;
import video.zzjdev.info.util.account.SourceUtils;
import video.zzjdev.info.util.account.FeatureFlags;
import video.zzjdev.info.util.account.PlayerSettings;
import video.zzjdev.info.util.account.ThemeSettings;
import video.zzjdev.info.util.account.WifiWarnSettings;
import video.zzjdev.info.util.account.UserManager;
import video.zzjdev.info.util.account.LoginTimeStore;

/**
 * Implements PlayContract.PlayView so the presenter can drive the screen, and JsActions so the
 * JsInterface registered on the WebView can report page HTML, line names, video URLs and iframe
 * URLs back here.
 */
public class NewPlayDetailActivity extends BaseActivity implements PlayContract.PlayView, JsActions {
    /**
     * Current episode page link. It is rewritten on every episode switch and copied into the
     * intent extra "link", so the saved state, the browser option and the share text all see the
     * same value.
     */
    private String link;
    MaterialDialog unparseDialog;
    AgentWeb agentWeb;
    /**
     * Media URL currently set on the player. Null means nothing has been resolved yet: clearPlayer
     * then shows the failure tip, and playVideoUrl compares against it to ignore a URL it is
     * already playing.
     */
    private String playUrl;
    private String title;
    private String cover;
    @BindView(R.id.video_player)
    DiVideoPlayer videoPlayer;
    View headerView;
    MarqueeTextView descText;
    TextView commentSwitchText, retryLoadText, switchModeText, updateTimeText, sourceText, adTitle, episodeCountText, sortText;
    private RecyclerView episodeRecycler;
    CommentAdapter commentAdapter = new CommentAdapter(null);
    /**
     * A play-host page found by the request interceptor, kept with its request headers until the
     * detail has arrived. It is loaded once htmlReady is true, by showDetail, loadPendingPage or
     * the 100% progress callback, and cleared right after.
     */
    private String pendingUrl;
    private Map<String, String> pendingHeaders;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Created at field initialisation with the same commentAdapter instance that initData binds to
     * the list, so the presenter and the view act on one adapter.
     */
    NewPlayDetailPresenter presenter = new NewPlayDetailPresenter(this, commentAdapter);
    private PlayDetail playDetail;
    /**
     * Comment picked in the list. Null means the comment dialog posts a top-level comment; the
     * report action and the mini program link also read its id.
     */
    Comment replyTarget = null;
    MaterialDialog hiddenCommentDialog, wifiWarnDialog, commentDialog;
    QMUITabSegment tabSegment;
    @BindView(R.id.fab_comment)
    FloatingActionButton fab_comment;
    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;
    @BindView(R.id.parent)
    AppBarLayout appBarLayout;
    /**
     * URL last loaded into the WebView through playLink. Interception compares request hosts
     * against it, and playVideoUrl skips a video URL equal to it.
     */
    private String currentPageUrl;
    FrameLayout taskContainer;
    Random random = new Random();
    private LinearLayout sourceLayout;
    View taskHintView;
    GridLayoutManager gridLayoutManager;
    ImageView adImage;
    MediaView adMediaView;
    /**
     * initData picks one index at random. Index 0 shows a login hint; indexes 1 to 3 are passed to
     * fetchAnimeInfo as the request type.
     */
    String[] loginTypes = {"LOGIN", "WX_LOGIN", "WX_SIGN_IN", "WX_BANNER_AD"};
    /**
     * Query page URL captured by the interceptor. A later playurl request opens it in
     * WebPlayActivity; every new page load clears it so an old value is not reused.
     */
    private String chaxunUrl;
    MaterialDialog reportDialog, extraDialog;
    FrameLayout closeAdLayout, bannerContainer;
    NativeAdContainer nativeAdContainer;

    RelativeLayout adParent;
    /**
     * Last choice received through SELECT_PLAY_METHOD; showMessage resets it to -1 after a
     * successful comment.
     */
    private int selectedPlayMethod;
    WebView webView;

    /**
     * True between onResume and onStop. onPlayStateChanged pauses the video while it is false, so
     * playback does not go on behind another screen.
     */
    private boolean resumed = false;
    /**
     * Last iframe URL passed to onCatchIframe; the same URL arriving again is dropped, so the
     * WebView does not reload that page.
     */
    private String lastScriptUrl;
    QMUIPopup moreMenu;
    private boolean fresh = true;
    MenuItem collectItem, unCollectItem;

    /**
     * stopped is set when the player is reset or the page stops and cleared when a URL is set up;
     * rotation reaches the player only while it is false. htmlReady is set once showDetail gets
     * episodes without a cached URL, and until then the progress callbacks keep sending the page
     * HTML. hostReplace makes pending play URLs use mapped hosts. finishOnExit is set in onStop,
     * so leaving picture-in-picture after that closes the page.
     */
    boolean stopped, lineReady = true, hostReplace = false, htmlReady = false, finishOnExit = false;
    MaterialDialog tipDialog;
    UrlRuleSet urlRuleSet;
    private ImageView episodeSwitchIcon, sortIcon;
    EpisodeAdapter episodeAdapter;
    private LinearLayout sortLayout;
    /**
     * Line entries for the player. Entries prefixed "js:" are page line names, switched by
     * clicking the matching anchor. Entries ending in "html" are loaded as pages, and any other
     * entry is played directly.
     */
    List<String> lineUrls = new ArrayList<>();
    /**
     * The horizontal single-row layout is used for the collapsed episode list, and
     * gridLayoutManager for the expanded one. The two animations turn the arrow icon about its
     * centre from +90 or -90 degrees back to 0.
     */
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
    Animation rotateUp = new RotateAnimation(90f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    Animation rotateDown = new RotateAnimation(-90f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    // plays the episode link stored in the clicked view's tag
    private View.OnClickListener episodeLinkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            link = view.getTag().toString();
            // Writing the link back into the intent keeps onSaveInstanceState, the browser option
            // and the share text pointing at the episode just chosen.
            getIntent().putExtra("link", link);
            // Stopping the old page first keeps it from issuing more requests that the interceptor
            // would turn into play URLs while the new detail loads.
            if (webView != null) {
                webView.stopLoading();
                webView.onPause();
            }
            playLink(link, false);
        }
    };

    /**
     * Resets per-episode state before another episode loads. Clearing playUrl stops the next
     * resolved URL from being skipped as a repeat, and clearing htmlReady makes the new page send
     * its HTML again. It also drops any pending play-host page and the old line list, and stops
     * the presenter timer. With resetWebView the link is loaded straight into the WebView;
     * otherwise presenter.loadDetail fetches the detail first.
     */
    private void playLink(String link, boolean resetWebView) {
        fresh = false;
        playUrl = null;
        htmlReady = false;
        stopped = true;
        lineReady = true;
        pendingUrl = null;
        videoPlayer.resetPlayer();
        lineUrls.clear();
        presenter.setLink(link);
        presenter.cancelTimer();
        if (resetWebView) {
            reload();
        } else {
            presenter.loadDetail(link);
        }
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        // The header is inflated on its own, outside the activity layout, and all its views and
        // click handlers are wired here; initData later adds it as the comment adapter's header.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_play_detail, null);
        taskHintView = LayoutInflater.from(this).inflate(R.layout.layout_task_hint, null);
        descText = headerView.findViewById(R.id.tv_desc);
        updateTimeText = headerView.findViewById(R.id.tv_update_time);
        sourceLayout = headerView.findViewById(R.id.ll_source);
        sourceText = headerView.findViewById(R.id.tv_source);
        commentSwitchText = headerView.findViewById(R.id.tv_comment_switch);
        closeAdLayout = headerView.findViewById(R.id.fl_close);
        switchModeText = headerView.findViewById(R.id.tv_switch_mode);
        retryLoadText = headerView.findViewById(R.id.tv_retry_load);

        bannerContainer = headerView.findViewById(R.id.bannerContainer);
        taskContainer = headerView.findViewById(R.id.taskContainer);
        tabSegment = headerView.findViewById(R.id.tabSegment);
        nativeAdContainer = headerView.findViewById(R.id.nativeAdContainer);
        adParent = headerView.findViewById(R.id.rl_ad_parent);
        adTitle = headerView.findViewById(R.id.tv_ad_title);
        adImage = headerView.findViewById(R.id.iv_ad);
        adMediaView = headerView.findViewById(R.id.mMediaView);

        episodeSwitchIcon = headerView.findViewById(R.id.iv_into);
        sortLayout = headerView.findViewById(R.id.ll_sort);
        sortText = headerView.findViewById(R.id.tv_sort);
        sortIcon = headerView.findViewById(R.id.iv_sort);

        episodeRecycler = headerView.findViewById(R.id.rv_episode);
        episodeCountText = headerView.findViewById(R.id.tv_sum);

        sourceLayout.setOnClickListener(this::onSourceClick);
        // The comment switch flips a stored flag. Turning comments off clears the list at once,
        // but turning them on only shows a message, because comments are not loaded again until
        // the page is reopened.
        commentSwitchText.setText(FeatureFlags.isShowComment() ? "关闭评论" : "打开评论");
        commentSwitchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FeatureFlags.isShowComment()) {
                    FeatureFlags.setShowComment(false);
                    commentAdapter.setNewData(null);
                    commentSwitchText.setText("打开评论");
                } else {
                    FeatureFlags.setShowComment(true);
                    commentSwitchText.setText("关闭评论");
                    showMessage("评论已打开, 重新打开本页面后显示");
                }
            }
        });

        sortLayout.setOnClickListener(this::onSortClick);

        headerView.findViewById(R.id.ll_episode).setOnClickListener(this::onEpisodeToggleClick);

        descText.setOnClickListener(this::onTipClick);
        return R.layout.activity_play_detail2;
    }

    /**
     * Any tap on the source row searches for other sources and closes this page through
     * switchPlaySource.
     */
    private void onSourceClick(View v) {
        switchPlaySource("");
    }

    /**
     * The label text is the sort state: its current value decides which way the next tap flips.
     * The episode list shown is reversed in place and redrawn; switching tabs resets the label,
     * since the new list comes in its stored order.
     */
    private void onSortClick(View v) {
        if (sortText.getText().equals("倒序")) {
            sortText.setText("正序");
            sortIcon.setImageResource(R.drawable.icon_sort_up);
        } else {
            sortText.setText("倒序");
            sortIcon.setImageResource(R.drawable.icon_sort_down);
        }
        Collections.reverse(episodeAdapter.getData());
        episodeAdapter.notifyDataSetChanged();
    }

    private void onEpisodeToggleClick(View v) {
        // Swaps between the single row and the grid. The arrow is first set to its final rotation
        // and then animated from the opposite 90 degrees, so it turns into place over 300 ms.
        if (episodeRecycler.getLayoutManager() instanceof GridLayoutManager) {
            rotateUp.setDuration(300);
            episodeSwitchIcon.setRotation(0f);
            episodeSwitchIcon.startAnimation(rotateUp);
            episodeRecycler.setLayoutManager(linearLayoutManager);
        } else {
            rotateDown.setDuration(300);
            episodeSwitchIcon.setRotation(90f);
            episodeSwitchIcon.startAnimation(rotateDown);
            episodeRecycler.setLayoutManager(gridLayoutManager);
        }
    }

    private void onTipClick(View v) {
        // The tip dialog is built once and reused. Its checkbox listener does nothing; the box is
        // read only when the close button is pressed.
        if (tipDialog == null) {
            tipDialog = new MaterialDialog.Builder(this)
                    .title("使用提示")
                    .content(
                            "1.请不要相信视频的中任何广告,这不是app加的所以无法去除。\n" +
                                    "2.卡顿或无法播放可切换线路或视频源\n" +
                                    "3.由于晚上使用人数较多，所以会比白天卡一些，优先使用线路一以外的线路。也可以下载后观看。"
                    )
                    .checkBoxPrompt("不再显示", false, NewPlayDetailActivity::onTipChecked)
                    .positiveText("关闭")
                    .onPositive(NewPlayDetailActivity::onTipDismiss)
                    .build();
        }
        tipDialog.show();
    }

    private static void onTipDismiss(MaterialDialog dialog, DialogAction which) {
        // Ticking the box turns the usage tip off for good; the dialog closes either way.
        if (dialog.isPromptCheckBoxChecked()) {
            FeatureFlags.setShowUsageTip(false);
        }
        dialog.dismiss();
    }

    private static void onTipChecked(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Link and title from a saved state are put back into the intent first, so the
        // getStringExtra reads below see them after the activity is recreated.
        if (savedInstanceState != null) {
            if (StringUtils.isNotEmpty(savedInstanceState.getString("link"))) {
                getIntent().putExtra("link", savedInstanceState.getString("link"));
            }
            if (StringUtils.isNotEmpty(savedInstanceState.getString("title"))) {
                getIntent().putExtra("title", savedInstanceState.getString("title"));
            }
        }
        // Any floating-window player is released before this page sets up its own player.
        FloatWindowManager.release();
        // The expanded episode grid has 3 columns in portrait and 5 in landscape.
        gridLayoutManager = new MyGridLayoutManager(this, ScreenUtils.isPortrait() ? 3 : 5);
        link = getIntent().getStringExtra("link");
        title = getIntent().getStringExtra("title");
        cover = getIntent().getStringExtra("cover");
        urlRuleSet = ParseRuleStore.getRuleSet();
        // 0.5625 is 9/16, so the player gets a 16:9 height from the short screen side. For
        // example, a 1080-pixel-wide portrait screen gives 1080 × 0.5625 = 607.5, truncated to 607
        // pixels; in landscape the screen height is the short side and is used instead.
        int height = (int) ((ScreenUtils.isPortrait() ? ScreenUtils.getScreenWidth() : ScreenUtils.getScreenHeight()) * 0.5625);
        AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) videoPlayer.getLayoutParams();
        lp.height = height;
        videoPlayer.setLayoutParams(lp);
        sourceText.setText(SourceUtils.getSourceName(link));
        episodeRecycler.setLayoutManager(linearLayoutManager);
        episodeAdapter = new EpisodeAdapter(null);
        episodeAdapter.setOnItemClickListener(this::onEpisodeItemClick);
        episodeRecycler.setAdapter(episodeAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Putting the header into the comment adapter lets the header and the comments scroll as
        // one list; load-more stays off.
        commentAdapter.addHeaderView(headerView);
        commentAdapter.getLoadMoreModule().setEnableLoadMore(false);
        mRecyclerView.setAdapter(commentAdapter);
        commentAdapter.setOnItemChildClickListener(this::onCommentChildClick);
        commentAdapter.setOnItemClickListener(this::onCommentItemClick);
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        videoPlayer.setShowFullAnimation(false);
        videoPlayer.setAutoFullWithSize(true);
        videoPlayer.setFullHideStatusBar(false);
        videoPlayer.setSeekRatio(6);
        videoPlayer.setDismissControlTime(4000);
        videoPlayer.setNeedShowWifiTip(false);
        videoPlayer.setEventListener(new DiVideoPlayer.PlayerEventListener() {
            @Override
            public void onPlayStateChanged() {
                if (videoPlayer == null) return;
                // Off screen, any state change pauses the video again. On screen, playback resumes
                // when the current number is present and does not contain "备用".
                if (!resumed) {
                    videoPlayer.onVideoPause();
                } else if (StringUtils.isNotEmpty(getCurrentNumber()) && !getCurrentNumber().contains("备用")) {
                    videoPlayer.resumeIfNeeded();
                }
                // Once the video is at least 30 seconds (30000 ms) long, the WebView has delivered
                // a usable stream, so it is stopped and paused with its timers to end further page
                // activity.
                if (webView != null && videoPlayer.getCurrentPlayer().getDuration() >= 30000) {
                    webView.stopLoading();
                    webView.onPause();
                    webView.pauseTimers();
                }
                // Every state change records history for the current episode and posts URL,
                // duration and title on the CAST_TV tag to any subscriber.
                presenter.recordHistory(getCurrentNumber());

                EventBus.getDefault().post(new ArrayList<Object>() {
                    {
                        add(playUrl);
                        add(videoPlayer.getDuration());
                        add(videoPlayer.getTitleTextView().getText().toString());
                    }
                }, "CAST_TV");
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                // A play error starts a fresh resolve only while the retry button is visible,
                // which showDetail does only while a cached URL is playing. resetPlay(false) skips
                // the prompt and reloads the page.
                if (retryLoadText != null && retryLoadText.getVisibility() == View.VISIBLE) {
                    ToastUtils.showWarn("免解析播放失败, 正在尝试重新解析视频!");
                    resetPlay(false);
                }
            }

            @Override
            public void onBannerVisibility(boolean visibility) {
                AdManager.setBannerRefresh(bannerContainer, !visibility);
            }
        });
        // nextInt(4) yields 0 to 3. For 0, a logged-out user gets the login hint. For 1 to 3, a
        // logged-in user triggers fetchAnimeInfo with that type and sees a hint on a result; a
        // logged-out user leaves here, and nothing else follows in this method.
        int type = random.nextInt(loginTypes.length);
        switch (type) {
            case 0:
                if (!UserManager.isLoggedIn()) {
                    showTaskHint(type, "登录后可享受更多功能特权");
                }
                break;
            case 1:
            case 2:
            case 3:
                if (!UserManager.isLoggedIn()) return;
                presenter.fetchAnimeInfo(loginTypes[type]).subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        ApiResult result = (ApiResult) o;
                        showTaskHint(type, type == 1 ? "您有100积分待领取!" :
                                type == 2 ? "点我完成今日打卡吧" : "您有50积分待领取");
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
                break;
        }

    }

    private void onEpisodeItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Works like the tag-based link click, but also marks the episode name as selected.
        // getCurrentNumber and the adapter's highlight then follow the new episode.
        if (episodeRecycler == null || episodeAdapter.getItem(position) == null) {
            return;
        }
        link = episodeAdapter.getItem(position).getLink();
        episodeAdapter.setSelectedName(episodeAdapter.getItem(position).getName());
        getIntent().putExtra("link", link);
        if (webView != null) {
            webView.stopLoading();
            webView.onPause();
        }
        playLink(link, false);
    }

    private void onCommentChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only ordinary comments (item type 0) react to child taps; a tap on the avatar opens it
        // in the image preview.
        Comment comment = ((Comment) adapter.getItem(position));
        if (comment.getItemType() != 0) {
            return;
        }
        if (view.getId() == R.id.iv_face) {
            ImageData data = new ImageData();
            data.setUrl(comment.getAvatar());
            PreviewImageFragment.newInstance(data).show(this);
        }
    }

    private void onCommentItemClick(BaseQuickAdapter adapter, View view, int position) {
        Comment comment = ((Comment) adapter.getItem(position));
        if (comment == null) return;
        // Items with a positive type open their code as a URL in a browser, and comments without a
        // uid cannot be answered.
        if (comment.getItemType() > 0) {
            ActivityNavigator.openUrl(comment.getCode(), "请下载浏览器");
            return;
        }
        if (comment.getUid() == null) {
            showMessage("该用户来自火星, 您不能回复它~");
            return;
        }
        // replyTarget is stored before the branch below, because both the hidden-comment dialog
        // button and the report/reply popup read it.
        replyTarget = comment;
        //评论被举报,显示提示
        if (comment.getReportCount() >= 5) {
            if (hiddenCommentDialog == null) {
                hiddenCommentDialog = new MaterialDialog.Builder(this)
                        .content("该评论已被隐藏, 您可以前往微信小程序查看")
                        .positiveText("打开")
                        .negativeText("取消")
                        .onPositive(NewPlayDetailActivity.this::onOpenMiniProgram)
                        .build();
            }
            hiddenCommentDialog.show();
            return;
        }
        showMorePopup(view.findViewById(R.id.tv_content));
    }

    private void onOpenMiniProgram(MaterialDialog dialog, DialogAction which) {
        // Uses replyTarget's id, so replyTarget must be set before this dialog is shown.
        WxApiManager.getInstance().launchMiniProgram("pages/detail/detail?id=" + replyTarget.getId());
    }

    private void openPlayer(boolean reloadVideo) {
        // Does nothing until showDetail has stored a detail; otherwise the whole playDetail goes
        // to PlayerActivity.
        if (playDetail == null) {
            return;
        }
        Intent intent = null;
        try {
            if (!reloadVideo) {
                intent = new Intent(this, PlayerActivity.class);
            }
            intent.putExtra("playDetail", playDetail);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showDetail(PlayDetail detail) {
        if (StringUtils.isEmpty(detail.getTitle())) {
            detail.setTitle(title);
        }
        if (videoPlayer != null && !videoPlayer.getCurrentPlayer().isIfCurrentIsFullscreen()) {
            presenter.showAd(bannerContainer);
        }
        hideLoading();
        if (StringUtils.isNotEmpty(detail.getEpisodes()) && StringUtils.isEmpty(detail.getCacheVideoUrl())) {
            htmlReady = true;
            if (StringUtils.isNotEmpty(pendingUrl) && StringUtils.isNotEmpty(detail.getAnimeLink()) && detail.getAnimeLink().startsWith(ApiConfig.yhdmpBaseUrl)) {
                webView.stopLoading();
                playLink(pendingUrl, pendingHeaders);
                pendingUrl = null;
                pendingHeaders = null;
            }
        }
        // This field must be set before setupLineTabs, which reads playDetail rather than the
        // parameter.
        this.playDetail = detail;

        if (FeatureFlags.isShowUsrTint()) {
            descText.setText(detail.getDesc());
        } else {
            descText.setVisibility(View.GONE);
        }
        if (StringUtils.isNotEmpty(detail.getUpdateTime())) {
            updateTimeText.setText("更新时间：" + detail.getUpdateTime());
        } else {
            updateTimeText.setVisibility(View.GONE);
        }
        setupLineTabs();
        // The detail gets the shared lineUrls list, so entries that onLines adds later also reach
        // it.
        detail.setLines(lineUrls);
        if (videoPlayer == null) {
            return;
        }
        videoPlayer.clearLines();
        videoPlayer.setLines(detail.getLines());
        videoPlayer.setPlayDetail(detail);
        // A cached video URL is played at once and the retry button is shown. Blanking the WebView
        // ends the resolve page, and the progress and finish callbacks ignore about:blank.
        if (StringUtils.isNotEmpty(detail.getCacheVideoUrl())) {
            retryLoadText.setVisibility(View.VISIBLE);
            retryLoadText.setOnClickListener(NewPlayDetailActivity.this::onRetryCacheClick);
            playVideoUrl(detail.getCacheVideoUrl());
            blankWebView();
        } else {
            retryLoadText.setVisibility(View.GONE);
        }
    }

    private void onRetryCacheClick(View v) {
        resetPlay(true);
    }

    private void blankWebView() {
        if (webView == null) {
            return;
        }
        webView.loadUrl("about:blank");
    }

    private void resetPlay(boolean resetUrl) {
        // With resetUrl and the tip still enabled, the user is asked first, and confirming calls
        // resetPlay(false). Otherwise the retry button is hidden, playUrl and the timer are
        // cleared, the player is reset, and the page is reloaded through reload so a fresh URL
        // gets resolved.
        if (resetUrl && LoginTimeStore.shouldShowTip()) {
            if (unparseDialog == null) {
                unparseDialog = new MaterialDialog.Builder(this)
                        .title("提示")
                        .content("免解析是直接播放缓存的旧视频地址, 如果遇到播放卡顿、播放重复等问题可点击该按钮获取最新资源!")
                        .positiveText("确定")
                        .checkBoxPrompt("不再提示", false, NewPlayDetailActivity::onCheckedChanged)
                        .onPositive(this::onHintConfirm)
                        .negativeText("取消")
                        .build();
            }
            unparseDialog.show();
        } else {
            retryLoadText.setVisibility(View.GONE);
            fresh = false;
            playUrl = null;
            stopped = true;
            videoPlayer.resetPlayer();
            presenter.cancelTimer();
            reload();
        }
    }

    private static void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    private void onHintConfirm(MaterialDialog dialog, DialogAction which) {
        // Ticking the box records the tip as shown, so later retries skip this dialog.
        if (dialog.isPromptCheckBoxChecked()) {
            LoginTimeStore.markTipShown();
        }
        resetPlay(false);
    }

    /**
     * Rebuilds the line tabs from playDetail.getEpisodes(), one episode list per line. With no
     * episodes, a single placeholder tab is shown and nothing else happens; with exactly one line,
     * the tab bar is hidden. Each tab shows its episode count as a badge. The default line is
     * selected and its episodes are loaded, and a delayed scroll brings the current episode into
     * view.
     */
    private void setupLineTabs() {
        tabSegment.reset();
        tabSegment.setVisibility(View.VISIBLE);
        tabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        tabSegment.setItemSpaceInScrollMode(DisplayUtils.dp(15));
        tabSegment.setPadding(DisplayUtils.dp(15), 0, 0, 0);
        tabSegment.setIndicator(new QMUITabIndicator(DisplayUtils.dp(2), false, true));
        if (StringUtils.isEmpty(playDetail.getEpisodes())) {
            QMUITabBuilder tab = tabSegment.tabBuilder();
            tabSegment.addTab(tab.setText("暂无更新!")
                    .setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)
                    .setTextSize(DisplayUtils.sp(16), DisplayUtils.sp(16)).setColor(
                            ColorUtil.getColor(R.color.text_hint),
                            ColorUtil.getColor(ThemeSettings.getThemeColorRes())
                    ).setGravity(Gravity.LEFT)
                    .build(this)
            );
            tabSegment.notifyDataChanged();
            return;
        }
        if (playDetail.getEpisodes().size() == 1) {
            tabSegment.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < playDetail.getEpisodes().size(); i++) {
                QMUITabBuilder tab = tabSegment.tabBuilder();
                // A name from getLines_() is used when one exists at that index; otherwise the tab
                // is numbered from 1. For example, three lines with only two names give the two
                // names and then "线路3".
                tab = StringUtils.isNotEmpty(playDetail.getLines_()) && playDetail.getLines_().size() > i ?
                        tab.setText((CharSequence) playDetail.getLines_().get(i)) :
                        tab.setText("线路" + (i + 1));
                tabSegment.addTab(tab
                        .setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)
                        .setTextSize(DisplayUtils.sp(16), DisplayUtils.sp(16)).setColor(
                                ColorUtil.getColor(R.color.text_hint),
                                ColorUtil.getColor(ThemeSettings.getThemeColorRes())
                        ).setGravity(Gravity.LEFT)
                        .setSignCount(playDetail.getEpisodes().get(i).size())
                        .setSignCountMarginInfo(3, DisplayUtils.dp(1), 0)
                        .build(this)
                );
            }
        }

        tabSegment.notifyDataChanged();
        // The default line's episodes are set directly here; the listener added below handles
        // later tab taps.
        tabSegment.selectTab(playDetail.getDefaultLine());
        episodeAdapter.setNewData(playDetail.getEpisodes().get(playDetail.getDefaultLine()));
        episodeCountText.setText("当前共" + playDetail.getEpisodes().get(playDetail.getDefaultLine()).size() + "话");
        // Posted 100 ms later so the RecyclerView has laid out the new data before it scrolls.
        episodeRecycler.postDelayed(() -> scrollToCurrentEpisode(), 100);
        tabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // A tab tap resets the sort label, scrolls back to the start, and shows that
                // line's episodes and count.
                if (NewPlayDetailActivity.this.playDetail == null) return;
                sortText.setText("倒序");
                sortIcon.setImageResource(R.drawable.icon_sort_down);
                if (StringUtils.isEmpty(playDetail.getEpisodes())) return;
                RecyclerUtils.scrollToTop(episodeRecycler);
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
     * Finds the selected episode in the default line and scrolls to the item after it, or to the
     * item itself when it is last. For example, with 12 episodes, a selected index 4 scrolls to 5,
     * and a selected index 11 scrolls to 11.
     */
    private void scrollToCurrentEpisode() {
        if (playDetail == null || episodeRecycler == null || StringUtils.isEmpty(playDetail.getEpisodes()))
            return;
        for (int i = 0; i < playDetail.getEpisodes().get(playDetail.getDefaultLine()).size(); i++) {
            if (playDetail.getEpisodes().get(playDetail.getDefaultLine()).get(i).isSelect()) {
                if (i + 1 < playDetail.getEpisodes().get(playDetail.getDefaultLine()).size()) {
                    episodeRecycler.scrollToPosition(i + 1);
                } else {
                    episodeRecycler.scrollToPosition(i);
                }
                break;
            }
        }
    }

    /**
     * Prefers the detail's number and falls back to the adapter's selected name, or empty before
     * the adapter exists. The result is used for history, the title suffix and the resume check.
     */
    private String getCurrentNumber() {
        if (playDetail != null && StringUtils.isNotEmpty(playDetail.getNumber())) {
            return playDetail.getNumber();
        }
        if (episodeAdapter == null) return "";
        return episodeAdapter.getSelectedName();
    }

    @Override
    public void showLoading() {
        if (mRecyclerView == null) {
            return;
        }
        // The UI changes are posted to the list's looper rather than applied at once;
        // showLoadingUi checks the view again because it runs later.
        mRecyclerView.post(NewPlayDetailActivity.this::showLoadingUi);
    }

    private void showLoadingUi() {
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.setVisibility(View.GONE);
        fab_comment.setVisibility(View.GONE);
        rotateloading.setVisibility(View.VISIBLE);
        rotateloading.setStart(true);
        rotateloading.start();
        if (videoPlayer != null) {
            videoPlayer.showLoading();
        }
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

    public void onError() {

    }

    @Override
    public void showMessage(String text) {
        ToastUtils.showError(text);
        if ("评论成功!".equals(text)) {
            selectedPlayMethod = -1;
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void setCollected(boolean collected) {
        if (videoPlayer == null) {
            return;
        }
        videoPlayer.setCollect(collected);
    }

    @Override
    public void setCollectEnabled(boolean canCollect) {
        videoPlayer.setCanCollect(canCollect);
    }

    @Override
    public void clearPlayer() {
        if (videoPlayer == null) return;
        // The failure tip appears only if no URL was ever resolved; a URL that is playing is left
        // alone.
        if (playUrl == null) {
            videoPlayer.showTip("解析好像失败啦，换个线路试试吧...");
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.play_detail, menu);
        // Both collect items start hidden.
        collectItem = menu.findItem(R.id.action_collect).setVisible(false);
        unCollectItem = menu.findItem(R.id.action_un_collect).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_collect:
            case R.id.action_un_collect:
                presenter.toggleCollect();
                break;
            // Both play entries open PlayerActivity the same way.
            case R.id.item_play:
                openPlayer(false);
                break;
            case R.id.item_x5play:
                openPlayer(false);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Setting resumed lets onPlayStateChanged resume playback, and clearing stopped lets
            // rotation changes reach the player again.
            resumed = true;
            stopped = false;
            videoPlayer.onVideoResume(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // The player gets the first chance, then the window-fullscreen exit; the page closes only
        // if neither of them takes the back press.
        if (videoPlayer.handleBackPress()) return;
        // 优先处理视频播放器的全屏返回
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the page so that leaving picture-in-picture after this point finishes it.
        finishOnExit = true;
        stopped = true;
        resumed = false;
        // the play position is kept per play link, where the presenter reads it to resume
        if (videoPlayer.getCurrentPlayer().getCurrentPositionWhenPlaying() > 0) {
            GsonUtils.getDaoSession().getPlayHistoryDao().insertOrReplace(new PlayHistory(link, videoPlayer.getCurrentPlayer().getCurrentPositionWhenPlaying(), videoPlayer.getCurrentPlayer().getDuration()));
        }
        // Pausing comes after the save above, so the stored position is the live one.
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        // Banner, player and AgentWeb are released before super; dismissAll gets the lazily built
        // dialogs, some of which may still be null.
        AdManager.destroyBanner(bannerContainer);
        videoPlayer.release();
        if (agentWeb != null) {
            agentWeb.destroy();
        }
        DialogUtils.dismissAll(wifiWarnDialog, commentDialog, unparseDialog, extraDialog, tipDialog);
        super.onDestroy();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    /**
     * Creates the hidden WebView only once; later calls just resume it and its timers, undoing the
     * pauses done on episode switches and long videos. It sits in the header inside a 1x1 frame,
     * so pages run without being seen. If creation fails with a message mentioning webview, the
     * broken flag is stored, the user is told, and the page closes.
     */
    private void createWebView(boolean parseTypeChanged) {
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
            return;
        }
        try {
            webView = (agentWeb = AgentWeb.with(this)
                    .setAgentWebParent((ConstraintLayout) headerView, new FrameLayout.LayoutParams(1, 1))
                    .useDefaultIndicator()
                    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                    .createAgentWeb()
                    .ready()
                    .get())
                    .getWebCreator()
                    .getWebView();
            setupWebView();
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
     * Sets up the WebView before its first load. Images are not fetched, the JsInterface is
     * exposed to page scripts as didi_control, and the Android and Mobile tokens in the user agent
     * are replaced, desktop-style for yhdmp.live links and iPhone-style otherwise. It then
     * attaches a chrome client that injects scripts as the load progresses, and a client that
     * inspects every request.
     */
    public void setupWebView() {
        webView.getSettings().setBlockNetworkImage(true);
        webView.addJavascriptInterface(new JsInterface(this), "didi_control");
        if (link.contains("yhdmp.live")) {
            webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString()
                    .replace("Android", "Mac OS X 10_14_6")
                    .replace("Mobile", "Chrome/104.0.0.0"));
        } else {
            webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString()
                    .replace("Android", "iPhone")
                    .replace("Mobile", "CPU iPhone OS 11_4_1 like Mac OS X"));
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The blank page loaded by blankWebView must not trigger any scripts.
                if ("about:blank".equals(view.getUrl())) {
                    return;
                }
                // From 60% progress, and until htmlReady, the page HTML is sent to onHtml through
                // the bridge, so it may be sent again at later progress steps. At 90% or more on
                // either play host, the visible anchors under playroad are joined with commas and
                // sent to onLines, the presenter timer starts, and the method returns. Otherwise,
                // at 100%, a pending play-host page is loaded.
                if (newProgress >= 60) {
                    if (!htmlReady) {
                        Logger.log("执行html js了，newProgress:" + newProgress);
                        evaluateScript("javascript:window.didi_control.getHtml(document.getElementsByTagName('html')[0].innerHTML);");
                    }
                    if (newProgress >= 90 &&
                            (currentPageUrl.contains(ApiConfig.playHostA) || currentPageUrl.contains(ApiConfig.playHostB))) {
                        Logger.log("执行getLines js了，newProgress:" + newProgress);
                        evaluateScript("javascript: var a_list = document.getElementById('playroad').getElementsByTagName('a'); var result = ''; " +
                                "for(var i = 0;i<a_list.length;i++){if(window.getComputedStyle(a_list[i]).display != 'none'){result = result + a_list[i].text + ','}}; " +
                                "didi_control.getLines(result);");
                        if (presenter != null) {
                            presenter.startTimer();
                        }
                        return;
                    }
                    if (newProgress >= 100 && StringUtils.isNotEmpty(pendingUrl)) {
                        playLink(pendingUrl, pendingHeaders);
                        pendingUrl = null;
                        pendingHeaders = null;
                    }
                } else if (newProgress >= 100 && presenter != null) {
                    Logger.log("webview loading finished");
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            Intent intent = null;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.log("onPageFinished");
                if ("about:blank".equals(view.getUrl())) {
                    return;
                }
                // A second send of the HTML, for the case where no progress event at or above 60
                // sent it before htmlReady was set.
                if (!htmlReady) {
                    evaluateScript("javascript:window.didi_control.getHtml(document.getElementsByTagName('html')[0].innerHTML);");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On an SSL error the load is cancelled; it never proceeds.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int i, String s, String s1) {
                Logger.log(s + "-- error code " + i + " of " + s1);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                Logger.log("shouldOverrideUrlLoading:" + s);
                if (s.startsWith("intent") || s.startsWith("youku")) {
                    return false;
                }
                return super.shouldOverrideUrlLoading(webView, s);
            }

            // Runs on the WebView's request thread for each resource, which is why player and
            // screen work is posted to the UI thread. The result is an empty response to drop the
            // request, a fetched response to replace it, or null to let the WebView load it
            // normally. The checks run in order: app-link and package URLs, some ts requests,
            // web-only players, capture of the query URL, play-host redirection, a
            // host-substituted fetch, the shared WebResourceInterceptor, and finally media
            // detection by Range header or URL rules.
            private WebResourceResponse interceptUrl(final String url, Map<String, String> headers, String method, String body) {
                Logger.log("shouldOverrideUrlLoading", "url:" + url);
                Logger.log("shouldOverrideUrlLoading", "getRequestHeaders:" + headers);
                if (url.startsWith("https://hapjs.org/app/") || url.startsWith("hap") || url.contains("fastapp") || url.contains("openquick") || url.contains("openspecialquick")) {
                    return emptyResponse();
                }
                if (url.contains("id=") && url.contains("packname=")) {
                    return emptyResponse();
                }
                if (url.startsWith("https://issuecdn.baidupcs.com") && url.contains("ts")) {
                    return emptyResponse();
                }
                // This player path can only play inside a web page, so WebPlayActivity is opened
                // on the UI thread; the request itself still goes on through the rest of the
                // checks.
                if (url.contains("/player/dpx2/alm3p.html?")) {
                    runOnUiThread(() -> openWebPlay(url));
                }
                // The query page URL is kept only for yhdmp links, so that a later playurl request
                // can open it.
                if (link.startsWith(ApiConfig.yhdmpBaseUrl) && url.startsWith("https://chaxun.truechat365.com/?url=")) {
                    NewPlayDetailActivity.this.chaxunUrl = url;
                }
                // A request to a play host from a page on a different host is taken as the real
                // player page. It becomes pendingUrl with its headers, and the request itself is
                // dropped. When hostReplace is on, hostIpMappings is read as "|"-separated
                // "old#new" pairs, and the URL's host is swapped where it equals an old entry.
                if ((url.contains(ApiConfig.playHostA) && !currentPageUrl.contains(ApiConfig.playHostA))
                        || (url.contains(ApiConfig.playHostB) && !currentPageUrl.contains(ApiConfig.playHostB))) {
                    if (hostReplace) {
                        Uri uri = Uri.parse(url);
                        String[] replaceList = ApiConfig.hostIpMappings.split("\\|");
                        for (String s : replaceList) {
                            String[] replaceTo = s.split("#");
                            if (uri.getHost().equals(replaceTo[0])) {
                                pendingUrl = url.replace(replaceTo[0], replaceTo[1]);
                            }
                        }
                    } else {
                        pendingUrl = url;
                    }
                    pendingHeaders = headers;
                    // Posted to the UI thread; loadPendingPage loads the page only if the detail
                    // has already arrived.
                    webView.post(this::loadPendingPage);
                    return emptyResponse();
                }
                WebResourceResponse resourceResponse = null;
                // Requests to this host are fetched through HttpApi with the host replaced,
                // forwarding the original headers when present, and the body is served to the
                // WebView. A failure leaves the response null, so the shared interceptor is tried
                // next.
                if (url.startsWith("http://d.gqyy8.com")) {
                    try {
                        String tsUrl = url.replace("d.gqyy8.com", "23.225.149.100");
                        Response<ResponseBody> response = headers != null ?
                                ApiClient.create(HttpApi.class).fetchWithHeaders(tsUrl, headers).execute() :
                                ApiClient.create(HttpApi.class).fetchCall(tsUrl).execute();
                        if (response != null && response.body() != null) {
                            resourceResponse = new WebResourceResponse("text/js", "UTF-8", new ByteArrayInputStream(response.body().bytes()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (resourceResponse == null) {
                    try {
                        resourceResponse = WebResourceInterceptor.intercept(url, headers, method, body);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A Range header starting with "bytes" marks a media request, so that URL goes to
                // the player. Without one, yhdmp links drop style sheets and images, and other
                // URLs are checked against the rules selected for this link. A match is rewritten
                // by the other rules and played, unless it has one specific id prefix, or the
                // rewritten URL is unchanged and the request accepts images.
                String range = headers == null ? null : headers.get("Range");
                if (url.startsWith("https://chaxun.truechat365.com/playurl")) {
                    if (StringUtils.isNotEmpty(chaxunUrl)) {
                        // The playurl request signals that the query page is ready, so the
                        // captured query URL is opened in the web player.
                        runOnUiThread(() -> openChaxunPlay());
                    }
                } else if (StringUtils.isNotEmpty(range) && range.startsWith("bytes")) {

                    if (videoPlayer != null) {
                        videoPlayer.post(() -> playUrlFromHtml(url));
                    }
                } else {
                    if (link.contains("yhdmp") && isStaticResource(url)) {
                        return emptyResponse();
                    }
                    if (UrlRules.matches(UrlRules.selectRuleList(urlRuleSet.getUrlRules(), link), url)) {
                        String id = UrlRules.applyRules(urlRuleSet.getOtherRules(), url);
                        if (id.startsWith("https://271dm.applinzi.com/v.php?id=")) {
                            return resourceResponse;
                        }
                        if (headers != null) {
                            String accept = headers.get("Accept");
                            if (url.equals(id) && StringUtils.isNotEmpty(accept) && accept.contains("image")) {
                                return resourceResponse;
                            }
                        }
                        if (videoPlayer != null) {
                            videoPlayer.post(() -> playUrlFromHtml(id));
                        }
                    }
                }

                return resourceResponse;
            }

            private void openWebPlay(String url) {
                // History is recorded before the web player opens, so this episode still appears
                // in history.
                intent = new Intent(NewPlayDetailActivity.this, WebPlayActivity.class);
                intent.putExtra("url", url);
                if (presenter != null) {
                    presenter.recordHistory(getCurrentNumber());
                }
                ToastUtils.showInfo("该线路仅支持网页播放!");
                if (intent != null) {
                    startActivity(intent);
                }
            }

            // If the detail has not arrived yet, the pending page stays set, and showDetail or the
            // 100% progress callback loads it instead.
            private void loadPendingPage() {
                if (webView == null) return;
                if (htmlReady) {
                    webView.stopLoading();
                    playLink(pendingUrl, pendingHeaders);
                    pendingUrl = null;
                    pendingHeaders = null;
                }
            }

            private void openChaxunPlay() {
                intent = new Intent(NewPlayDetailActivity.this, WebPlayActivity.class);
                intent.putExtra("url", chaxunUrl);
                if (presenter != null) {
                    presenter.recordHistory(getCurrentNumber());
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }

            private void playUrlFromHtml(String id) {
                playVideoUrl(id);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                // 在API 21之前调用的方法
                if (Build.VERSION.SDK_INT < 21) {
                    return interceptUrl(url, null, null, null);
                }
                return super.shouldInterceptRequest(webView, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 21) {
                    return interceptUrl(
                            request.getUrl().toString(),
                            request.getRequestHeaders(),
                            request.getMethod(),
                            null
                    );
                }
                return super.shouldInterceptRequest(view, request);


            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // 渲染进程崩溃时移除并重建WebView
                try {
                    // Handled only on API 26 and up, only for a real crash, and only when the
                    // WebView is not already marked broken. Because webView is nulled,
                    // createWebView builds a new one, and returning true reports the crash as
                    // handled.
                    if (Build.VERSION.SDK_INT >= 26 && !PlayerSettings.isWebViewBroken() && detail.didCrash()) {
                        ToastUtils.showError("webview 渲染进程奔溃, 请尝试升级WebView组件到最新版本");
                        if (webView != null) {
                            appBarLayout.removeView(webView);
                            webView.destroy();
                            webView = null;
                        }
                        createWebView(false);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.onRenderProcessGone(view, detail);
            }
        });
    }

    /**
     * Loads a page into the WebView with the given Referer and a loading tip. Empty URLs and the
     * page already loaded are skipped, so repeated calls do not restart it. currentPageUrl is
     * updated before loading because interception compares hosts against it, and chaxunUrl is
     * cleared so an old query page is not opened.
     */
    private void playLink(String url, String referer, String msg) {
        if (videoPlayer == null) return;
        createWebView(true);
        if (webView != null && StringUtils.isNotEmpty(url) && !url.equals(webView.getUrl())) {
            videoPlayer.showLoading();
            videoPlayer.showTip(msg);
            currentPageUrl = url;
            chaxunUrl = null;
            webView.stopLoading();
            webView.loadUrl(url, new HashMap<String, String>() {{
                put("Referer", referer);
            }});
        }
    }

    /**
     * Same as the Referer form, but forwards the intercepted request's headers unchanged and shows
     * no tip; used for pending play-host pages.
     */
    private void playLink(String link, Map<String, String> headers) {
        if (NewPlayDetailActivity.this.videoPlayer == null) return;
        createWebView(true);
        if (webView != null && StringUtils.isNotEmpty(link) && !link.equals(webView.getUrl())) {
            videoPlayer.showLoading();
            currentPageUrl = link;
            webView.stopLoading();
            chaxunUrl = null;
            if (headers != null) {
                webView.loadUrl(link, headers);
            } else {
                webView.loadUrl(link);
            }
        }
    }

    private void playLine(int line) {
        chaxunUrl = null;
        playLink(playDetail.getLines().get(line), playDetail.getLink(), "线路" + (line + 1) + "视频解析中...");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation is passed on only while a video is prepared and playback is not stopped.
        if (videoPlayer.getPrepared() && !stopped) {
            videoPlayer.changeOrientation(this, newConfig, true, true);
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "COLLECT")
    public void collect(String msg) {
        presenter.toggleCollect();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "SELECT_PLAY_METHOD")
    public void collect(int which) {
        selectedPlayMethod = which;
        switch (which) {
            case 0:
                ActivityNavigator.openUrl(playUrl, "");
                break;
            case 1:
                ActivityNavigator.openUrl(getIntent().getStringExtra("link"), "请先下载浏览器!");
                break;
            case 2:
                ActivityNavigator.shareText(NewPlayDetailActivity.this, "来一起看 " +
                        getIntent().getStringExtra("title") + "吧! \n在线播放地址：" +
                        getIntent().getStringExtra("link") + "\n下载app：" + AppConstants.DOWNLOAD_URL);
                break;
        }
    }

    @Override
    public void onHtml(String html) {
        Logger.log("获取到html内容了");
        presenter.loadDetailByEpisode(link, html);
    }

    @Override
    public void onLines(String lines) {
        if (StringUtils.isEmpty(lines)) {
            return;
        }
        String[] titles = lines.split(",");
        lineUrls.clear();
        for (String title : titles) {
            if (StringUtils.isEmpty(title) || "倍速播放器".equals(title) || "源站".equals(title)) {
                continue;
            }
            lineUrls.add("js:" + title);
        }
        if (videoPlayer != null) {
            videoPlayer.post(this::applyLines);
        }
    }

    private void applyLines() {
        if (videoPlayer == null) {
            return;
        }
        videoPlayer.setLines(lineUrls);
    }

    @Override
    public void onCatchVideo(String url) {
        NewPlayDetailActivity.this.runOnUiThread(() -> playVideoUrlOnUi(url));
    }

    private void playVideoUrlOnUi(String url) {
        NewPlayDetailActivity.this.playVideoUrl(url);
    }

    @Override
    public void onCatchIframe(String url) {
        if (webView == null) {
            return;
        }
        if (StringUtils.isNotEmpty(lastScriptUrl) && lastScriptUrl.equals(url)) {
            return;
        }
        lastScriptUrl = url;
        runOnUiThread(() -> loadScriptPage(url));
    }

    private void loadScriptPage(String url) {
        if (webView == null) {
            return;
        }
        playLink(url, webView.getUrl(), "");
    }

    private void evaluateScript(String script) {
        // From Lollipop, evaluateJavascript runs the script and its result is thrown away; earlier
        // versions run it as a javascript: URL.
        if (webView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.evaluateJavascript(script, NewPlayDetailActivity::onJsResult);
        } else {
            webView.loadUrl(script);
        }
    }

    private static void onJsResult(String result) {
    }

    /**
     * Hands a resolved media URL to the player. Non-http strings are ignored, and one host prefix
     * is swapped for another. A URL equal to the loaded page, to the current playUrl, or blocked
     * by UrlFilter is skipped, so repeated interceptions of one stream do not restart playback.
     * After setUp, the history observer's completion starts playback, or shows a Wi-Fi warning
     * first when autoplay is on, the warning is enabled and Wi-Fi is off.
     */
    private void playVideoUrl(String url) {
        if (!url.startsWith("http")) return;

        if (videoPlayer == null) {
            return;
        }
        if (url.startsWith("https://yun.66dm.net")) {
            url = url.replace("https://yun.66dm.net", "https://s1.qiqidongman.cc");
        }
        if (url.equals(currentPageUrl) || url.equals(playUrl) || UrlFilter.isBlocked(url)) {
            return;
        }
        playUrl = url;
        videoPlayer.clearProgressText();
        // The player keeps the episode link and the anime link as view tags for code that reads
        // them later.
        videoPlayer.setTag(R.string.player_link_tag, link);
        if (playDetail != null) {
            videoPlayer.setTag(R.string.player_anime_link_tag, playDetail.getAnimeLink());
        }
        String actualTitle = title;
        // The episode number is added after the title; for example, title "X" with number "12"
        // becomes "X 12".
        if (StringUtils.isNotEmpty(getCurrentNumber())) {
            actualTitle = actualTitle + " " + getCurrentNumber();
        }
        videoPlayer.getCurrentPlayer().setUp(playUrl, false, actualTitle);
        lineReady = false;
        stopped = false;
        Logger.log("webview load video url:" + url);
        if (presenter == null) {
            return;
        }
        presenter.observeHistory().subscribe(new BaseObserver() {
            @Override
            public void onNext(Object o) {
                onPlayUrl((String) o);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (videoPlayer != null && PlayerSettings.isAutoPlay()) {
                    if (WifiWarnSettings.isWarnEnabled() && !NetworkUtils.isWifiConnected()) {
                        if (wifiWarnDialog == null) {
                            wifiWarnDialog = new MaterialDialog.Builder(NewPlayDetailActivity.this)
                                    .content(R.string.wifi_warn)
                                    .positiveText("继续播放")
                                    .checkBoxPrompt("不再提示", false, NewPlayDetailActivity::onCheckedChanged)
                                    .onPositive(this::onWifiConfirm)
                                    .negativeText("取消")
                                    .canceledOnTouchOutside(false)
                                    .build();
                        }
                        wifiWarnDialog.show();
                    } else {
                        try {
                            if (presenter.getLastRecord() != null) {
                                // The last record's getDuration value is passed as the start
                                // position, so playback resumes where it was saved.
                                videoPlayer.getCurrentPlayer().setSeekOnStart(presenter.getLastRecord().getDuration());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        videoPlayer.getCurrentPlayer().startPlayLogic();
                    }
                }
            }

            private void onWifiConfirm(MaterialDialog dialog, DialogAction which) {
                // Ticking the box turns off future Wi-Fi warnings; playback then starts from the
                // last record, as on the path without the dialog.
                if (dialog.isPromptCheckBoxChecked()) {
                    WifiWarnSettings.setWarnEnabled(false);
                }
                try {
                    if (presenter.getLastRecord() != null) {
                        videoPlayer.getCurrentPlayer().setSeekOnStart(presenter.getLastRecord().getDuration());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                videoPlayer.getCurrentPlayer().startPlayLogic();
            }

            public void onPlayUrl(String url) {
            }
        });
    }

    @OnClick(R.id.fab_comment)
    void clickComment() {
        if (!presenter.checkLogin()) {
            return;
        }
        // Clearing replyTarget makes the dialog post a top-level comment rather than a reply.
        replyTarget = null;
        showCommentDialog();
    }

    void showCommentDialog() {
        if (!presenter.checkLogin()) {
            return;
        }
        // The dialog is built once with the title chosen at that moment; later calls only change
        // the title to "reply" or "new comment". Input is limited to the range 0 to 100.
        String title = replyTarget != null ? "回复: " + replyTarget.getNickname() : "添加评论";
        if (commentDialog == null) {
            commentDialog = new MaterialDialog.Builder(this)
                    .title(title)
                    .input("评论违规可能会使账号被封哦~", "", false, NewPlayDetailActivity::onCommentTyped)
                    .inputRange(0, 100)
                    .positiveText("发射")
                    .onPositive(this::onSendComment)
                    .build();
        } else {
            commentDialog.setTitle(title);
        }
        commentDialog.show();
    }

    private static void onCommentTyped(MaterialDialog dialog, CharSequence input) {
    }

    private void onSendComment(MaterialDialog dialog, DialogAction which) {
        // Reply fields stay null for a top-level comment. The text is read before the field is
        // cleared, so what was typed is what gets posted.
        dialog.cancel();
        Long replyId = null;
        Integer uid = null;
        String nickname = null;
        if (replyTarget != null) {
            replyId = replyTarget.getId();
            uid = replyTarget.getUid();
            nickname = replyTarget.getNickname();
        }
        presenter.postComment(dialog.getInputEditText().getText().toString(), replyId, uid, nickname);
        dialog.getInputEditText().setText("");
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_EPISODE")
    public void switchPlayEpisode(Episode episode) {
        link = episode.getLink();
        getIntent().putExtra("link", link);
        episodeAdapter.setSelectedName(episode.getName());
        if (webView != null) {
            webView.stopLoading();
            webView.onPause();
        }
        playLink(link, false);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_LINE")
    public void switchPlayLine(int line) {
        videoPlayer.resetPlayer();
        stopped = true;
        playUrl = null;
        pendingUrl = null;
        presenter.cancelTimer();
        if (lineUrls.get(line).startsWith("js:")) {
            videoPlayer.showLoading();
            videoPlayer.showTip("线路" + (line + 1) + "视频解析中...");
            // The name goes into the script as an escaped string literal, so quotes or other
            // characters in it cannot change the script.
            String title = lineUrls.get(line).replace("js:", "");
            chaxunUrl = null;
            webView.loadUrl("javascript: var a_list = document.getElementById('playroad').getElementsByTagName('a'); " +
                    "for(var i=0;i<a_list.length;i++){if(a_list[i].text == " + toJsStringLiteral(title) + "){a_list[i].click();break;}};");
        } else if (lineUrls.get(line).endsWith("html")) {
            playLine(line);
        } else {
            playVideoUrl(lineUrls.get(line));
        }
        videoPlayer.setLines(playDetail.getLines(), line);
    }


    private static String toJsStringLiteral(String value) {
        StringBuilder sb = new StringBuilder("'");
        for (char c : value.toCharArray()) {
            if (c < 128 && Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int i = hex.length(); i < 4; i++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.append('\'').toString();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_LINE_BY_POPUP")
    public void switchPlayLineByPopup(int line) {
        videoPlayer.resetPlayer();
        stopped = true;
        playUrl = null;
        pendingUrl = null;
        presenter.cancelTimer();
        playLine(line);
        videoPlayer.setLines(playDetail.getLines(), line);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "PLAY_NEXT")
    public void playNext(String msg) {
        // A PLAY_NEXT event only hides the player's bottom panel.
        videoPlayer.hideBottomPanel();
    }

    @Override
    public void showReportDialog() {
        if (reportDialog == null) {
            reportDialog = new MaterialDialog.Builder(this)
                    .title("已收到您的举报")
                    .content("多人举报后将会隐藏该评论并对该用户做出处罚!")
                    .positiveText("确认")
                    .build();
        }
        reportDialog.show();
    }

    @Override
    public void refreshComments() {
        presenter.loadComments();
    }

    @Override
    public void reload() {
        // Loads the current link with itself as Referer under the first-line tip; used by
        // resetPlay and playLink with resetWebView.
        playLink(link, link, "线路1视频解析中...");
    }

    @Override
    public void showNativeAd(NativeUnifiedADData adData) {
        nativeAdContainer.setVisibility(View.VISIBLE);
        adTitle.setText(
                new PromoDialogText(adData.getTitle(), new RelativeSizeSpan(1.2f), new StyleSpan(Typeface.BOLD))
                        .append("\n")
                        .appendStyled(adData.getDesc(), new ForegroundColorSpan(ColorUtil.getColor(R.color.text_description)))
        );
        adData.bindAdToView(this, nativeAdContainer, null, new ArrayList<View>() {
            {
                add(adImage);
                add(adTitle);
                add(adMediaView);
                add(adParent);
                add(closeAdLayout);
            }
        });
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adImage.getLayoutParams();
        params.width = (int) ((ScreenUtils.getScreenWidth() - DisplayUtils.dp(30)) * 0.45);
        params.height = params.width / 16 * 9;
        adImage.setLayoutParams(params);
        // Pattern type 2 binds a muted media view that always autoplays and always wires the close
        // button; other types load the image, and the close button is wired on a one-in-two
        // chance.
        if (adData.getAdPatternType() == 2) {
            setupAdClose();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adMediaView.getLayoutParams();
            lp.width = (int) ((ScreenUtils.getScreenWidth() - DisplayUtils.dp(30)) * 0.45);
            lp.height = lp.width / 16 * 9;
            adMediaView.setLayoutParams(lp);
            adData.bindMediaView(adMediaView, new VideoOption.Builder()
                    .setAutoPlayMuted(true)
                    .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                    .build(), new EmptyNativeAdListener());
        } else {
            if (new Random().nextInt(2) == 0) {
                setupAdClose();
            }
            ImageLoadRequest request = ImageLoadRequest.builder()
                    .imageView(adImage)
                    .model(adData.getImgUrl())
                    .skipMemoryCache(false)
                    .priority(Priority.HIGH)
                    .build();
            ImageLoader.load(request);
            adData.bindImageViews(new ArrayList<ImageView>() {
                {
                    add(adImage);
                }
            }, 0);

        }
    }

    /**
     * Wires the close area to hide the whole native ad container; it is called from showNativeAd
     * and after any banner click.
     */
    private void setupAdClose() {
        Logger.log("setCloseAd");
        if (closeAdLayout == null) {
            return;
        }
        closeAdLayout.setOnClickListener(NewPlayDetailActivity.this::hideNativeAd);
    }

    private void hideNativeAd(View view) {
        if (nativeAdContainer != null) {
            nativeAdContainer.setVisibility(View.GONE);
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "BANNER_AD_CLICK")
    public void adClick(String msg) {
        setupAdClose();
    }


    private void showMorePopup(View anchorView) {
        // The popup is built once on first use. Report needs login and uses replyTarget's id;
        // reply opens the comment dialog with replyTarget as the reply target.
        if (moreMenu == null) {
            // 创建数据
            String[] listItems = new String[]{
                    "举报",
                    "回复"
            };
            List<String> data = new ArrayList<>();
            Collections.addAll(data, listItems);
            ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item, data);
            moreMenu = QMUIPopups.listPopup(this,
                    DisplayUtils.dp(120),
                    DisplayUtils.dp(200),
                    adapter,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            switch (position) {
                                case 0:
                                    if (!presenter.checkLogin()) return;
                                    presenter.reportComment(replyTarget.getId());
                                    break;
                                case 1:
                                    showCommentDialog();
                                    break;
                            }
                            moreMenu.dismiss();
                        }
                    })
                    .preferredDirection(QMUIPopup.DIRECTION_TOP)
                    .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
        }
        moreMenu.show(anchorView);
    }

    /**
     * Sets the hint text, then adds the single inflated hint view to the task container with a
     * click handler for the given type.
     */
    public void showTaskHint(int type, String hintText) {
        ((TextView) taskHintView.findViewById(R.id.tv_hint_content)).setText(hintText);
        taskHintView.setOnClickListener(v -> onTaskHintClick(type, v));
        taskContainer.addView(taskHintView);
    }

    private void onTaskHintClick(int type, View v) {
        // Type 0 opens login, and types 1 to 3 open the mine page of the mini program; in every
        // case the hint is removed.
        if (type == 0) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else if (type == 1 || type == 2 || type == 3) {
            WxApiManager.getInstance().launchMiniProgram("pages/mine/mine");
        }
        taskContainer.removeAllViews();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        // In picture-in-picture only the player stays visible. Leaving it after onStop has set
        // finishOnExit closes the page.
        if (isInPictureInPictureMode) {
            mRecyclerView.setVisibility(View.GONE);
            fab_comment.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
        } else {
            if (finishOnExit) {
                finish();
            }
            mRecyclerView.setVisibility(View.VISIBLE);
            fab_comment.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "ENTER_PIP")
    public void enterPip(String msg) {
        // Users without VIP are sent to the VIP page instead. System picture-in-picture needs
        // float windows off, device support and API 24 or higher; otherwise the app's floating
        // window continues playback.
        if (!UserManager.isVip()) {
            ToastUtils.showError("小窗播放功能需激活会员后使用!");
            ActivityNavigator.openVipPage(this);
            return;
        }
        videoPlayer.prepareForPip();
        boolean enterPip = !PlayerSettings.isEnableFloatWindows()
                && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        if (enterPip) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();
                final Rect sourceRectHint = new Rect();
                if (videoPlayer.isIfCurrentIsFullscreen()) {
                    sourceRectHint.top = 0;
                    sourceRectHint.left = 0;
                    sourceRectHint.bottom = ScreenUtils.getScreenHeight();
                    sourceRectHint.right += ScreenUtils.getScreenWidth();
                    // Screens wider than 2.39:1 use 10000:5625, which is 16:9, because the
                    // platform rejects picture-in-picture ratios beyond 2.39:1.
                    if (Float.valueOf(ScreenUtils.getScreenWidth()) / Float.valueOf(ScreenUtils.getScreenHeight()) > 2.39) {
                        builder.setSourceRectHint(sourceRectHint).setAspectRatio(new Rational(10000, 5625));
                    } else {
                        builder.setSourceRectHint(sourceRectHint).setAspectRatio(new Rational(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()));
                    }
                } else {
                    // When not fullscreen, the hint rect is the player's drawing rect, moved by
                    // half the gap between the measured and drawn size, and placed below the
                    // status bar unless the player draws into it.
                    videoPlayer.getDrawingRect(sourceRectHint);
                    int hy = (videoPlayer.getMeasuredHeight() - sourceRectHint.height()) / 2;
                    int hx = (videoPlayer.getMeasuredWidth() - sourceRectHint.width()) / 2;
                    if (PlayerSettings.isShowInStatus()) {
                        sourceRectHint.top = 0;
                        sourceRectHint.bottom = sourceRectHint.bottom + hy;
                    } else {
                        sourceRectHint.top = ActivityNavigator.getStatusBarHeight();
                        sourceRectHint.bottom = sourceRectHint.bottom + hy + sourceRectHint.top;
                    }
                    sourceRectHint.left += hx;
                    sourceRectHint.bottom += hy;
                    sourceRectHint.right += hx;
                    builder.setSourceRectHint(sourceRectHint).setAspectRatio(new Rational(sourceRectHint.width(), sourceRectHint.height()));
                }
                getActivity().enterPictureInPictureMode(builder.build());
            } else {
                getActivity().enterPictureInPictureMode();
            }
        } else {
            final FloatingPlayer player = new FloatingPlayer(getApplicationContext());
            player.setShowFullAnimation(false);
            player.setFullHideStatusBar(false);
            player.setSeekRatio(10);
            player.setIsTouchWiget(false);
            player.setIsTouchWigetFull(true);
            player.setReleaseWhenLossAudio(false);
            player.setDismissControlTime(4000);
            player.setNeedShowWifiTip(false);
            player.setTag(R.string.player_link_tag, link);
            player.setPlayInfo(link, title, getIntent().getStringExtra("cover"), getIntent().getStringExtra("animeLink"));
            // Only one floating window may exist; if one is already shown, nothing else happens
            // and this page stays open.
            if (FloatWindowManager.getInstance() != null) return;
            int width = ScreenUtils.isPortrait() ? ScreenUtils.getScreenWidth() : ScreenUtils.getScreenHeight();
            FloatWindowManager.with(getApplicationContext())
                    .setPlayer(player)
                    .setWidth(width)
                    .setHeight((int) (width * 0.5625f))
                    .setGravity(0)
                    .setTranslate(1, 0.3f)
                    .setCorner(3)
                    .setIgnoreActivities(false)
                    .setAnimDuration(500, new BounceInterpolator())
                    .show();
            FloatWindowManager.getInstance().show();
            player.setUp(playUrl, false, title);
            player.setSeekOnStart(videoPlayer.getCurrentPlayer().getCurrentPositionWhenPlaying());
            player.startPlayLogic();

            finish();
        }
    }

    /**
     * An empty text/html body; returning it from interception gives the WebView nothing for that
     * request in place of fetching it.
     */
    private WebResourceResponse emptyResponse() {
        try {
            return new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream("".getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The query is cut off before the extension check; for example, "a/b.png?v=1" becomes
     * "a/b.png", which counts as static.
     */
    private boolean isStaticResource(String url) {
        url = url.split("\\?")[0];
        return url.endsWith(".css") || url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".ico");
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_VIDEO_SOURCE")
    public void switchPlaySource(String params) {
        Intent searchIntent = new Intent(this, SearchActivity.class);
        String keyword = title == null ? (playDetail == null ? "" : playDetail.getTitle()) : title;
        searchIntent.putExtra("searchKey", keyword);
        searchIntent.putExtra("excludeLink", link);
        startActivity(searchIntent);
        finish();
    }

    @Override
    public void refreshAfterAd() {
        // Empties and hides the banner container.
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The intent extras, which episode switches keep current, are saved so that initData can
        // put them back.
        outState.putString("title", getIntent().getStringExtra("title"));
        outState.putString("link", getIntent().getStringExtra("link"));
        super.onSaveInstanceState(outState);
    }

    public void onNotice(String notice) {

    }

}
