/*
 * Hosts a WebView that loads an episode's play page, watches it for a playable video stream, and
 * hands that stream to the player chosen in PlayerSettings. initData reads the PlayDetail extra
 * and loads its play link. Streams are found in two ways: from resources that pass isVideoUrl, or
 * from injected scripts that report back through the JavaScript interface. Both paths end in
 * playWithSelectedPlayer, and playHandled limits each loaded detail or line to one automatic
 * hand-off. Line and episode switches arrive as EventBus events, new episode data returns from
 * PlayPresenter through showPlayDetail, and currentUrl, videoUrl and currentSource let the
 * callbacks drop repeated detections and loads.
 */
package video.zzjdev.info.ui.activity.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.privenix.core.eventbus.EventBus;
import com.privenix.core.eventbus.Subscriber;
import com.privenix.core.eventbus.ThreadMode;
import com.privenix.materialdialogs.DialogAction;
import com.privenix.materialdialogs.MaterialDialog;

import java.util.HashMap;

import com.privenix.core.log.Logger;
import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.mvp.contract.DetailContract;
import video.zzjdev.info.mvp.presenter.PlayPresenter;
import video.zzjdev.info.ui.activity.NativePlayerActivity;
import video.zzjdev.info.ui.view.MyWebView;
import video.zzjdev.info.ui.view.PlayMenuPopup;
import video.zzjdev.info.ui.view.RotateLoading;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.DialogUtils;
import video.zzjdev.info.util.JsActions;
import video.zzjdev.info.util.JsInterface;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.account.PlayerSettings;

public class PlayerActivity extends BaseActivity implements DetailContract.DetailView, JsActions {

    @BindView(R.id.fl_parent)
    FrameLayout fl_parent;
    @BindView(R.id.webview)
    MyWebView mWebView;
    @BindView(R.id.rl_topbar)
    RelativeLayout rl_topbar;
    @BindView(R.id.ll_loading)
    LinearLayout ll_loading;
    @BindView(R.id.fl_mask)
    FrameLayout fl_mask;
    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;

    PlayMenuPopup playMenu;
    /**
     * currentUrl is the page last passed to loadUrlWithReferer, videoUrl the last stream caught,
     * and currentSource the last iframe source loaded; each is compared against new input to skip
     * repeats.
     */
    private String currentUrl, videoUrl, currentSource;
    PlayDetail playDetail;
    boolean pageLoading = false;
    MaterialDialog nativePlayerDialog = null;
    /**
     * Set when a stream has been handed to a player and cleared when a new line or play detail
     * loads, so the same page never opens the player twice.
     */
    boolean playHandled = false;

    private String pageKey = null;

    PlayPresenter playPresenter = new PlayPresenter(this);

    private int retryCount = 0;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        ActivityNavigator.setupWindow(this);
        return R.layout.activity_player;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        pageKey = ActivityNavigator.getPageKey();
        initWebView();
        playDetail = (PlayDetail) getIntent().getSerializableExtra("playDetail");
        // The play link is loaded with the detail's page link as Referer; a missing "playDetail"
        // extra fails here with a NullPointerException.
        loadUrlWithReferer(playDetail.getPlayLink(), playDetail.getLink());
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void configureWebView(WebView webView) {
        // The name "didi_control" must match what the injected scripts call, such as
        // didi_control.catchVideo below.
        webView.addJavascriptInterface(new JsInterface(this), "didi_control");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // A fixed mobile Chrome identity, so pages see the same browser whatever the device.
        String userAgent = "Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 Mobile Safari/537.36";
        webSettings.setUserAgentString(userAgent);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);//支持自动加载图片
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);  // 缩放至屏幕的大小
        // setMixedContentMode exists only from Lollipop on, so older devices keep their default
        // mixed-content handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setUseWideViewPort(true);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void initWebView() {
        configureWebView(mWebView);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress events repeat, so the work below runs only once the page reports 100; a
                // null fl_mask means the views are not bound or unbind has cleared them, and
                // touching them would crash.
                if (newProgress < 100 || fl_mask == null) {
                    return;
                }
                hideLoading();

                // For sites the helper covers, its own script is run and the mask stays up until
                // onCatchIframe hides it. Otherwise a generic script stretches the first video
                // element, passes its src to the interface, and the mask is hidden at once.
                String videoScript = IframeScriptHelper.buildScript(currentUrl);
                if (videoScript == null) {
                    evaluateScript(
                            "javascript: " +
                                    "var videoElements = document.getElementsByTagName('video'); " +
                                    "if(videoElements.length > 0) {" +
                                    "    videoElements[0].style.height = '100%'; " +
                                    "  didi_control.catchVideo(videoElements[0].src) }");
                    fl_mask.setVisibility(View.GONE);
                } else {
                    evaluateScript(videoScript);
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page shows the spinner, and for script sites the mask, until
                // onPageFinished or full progress hides it.
                pageLoading = false;
                showLoading();
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The load stays paused until the user answers, and each button settles the
                // handler exactly once by calling proceed or cancel.
                new MaterialDialog.Builder(PlayerActivity.this)
                        .content("SSL链接不安全, 是否继续加载？")
                        .positiveText("继续")
                        .onPositive((dialog, which) -> handler.proceed())
                        .negativeText("取消")
                        .onNegative((dialog, which) -> handler.cancel())
                        .show();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.error(description + "-- error code " + errorCode + " of " + failingUrl);
                // Only a failure of the main page gets a toast; failed subresources are logged
                // only.
                if (failingUrl.equals(currentUrl)) {
                    ToastUtils.showError("加载失败, 请检查网络!");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs starting with "intent" or "youku" are swallowed by returning true, so the
                // WebView does not navigate to them.
                if (url.startsWith("intent") || url.startsWith("youku")) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Logger.log("Request:" + request.getUrl().toString());
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // The page itself and the stream already caught are skipped. A new stream is
                // always broadcast under "REFRESH_PLAY_URL", but it starts a player only while
                // playHandled is false.
                if (isVideoUrl(url)) {
                    if (url.equals(currentUrl)) {
                        return;
                    }
                    if (url.equals(videoUrl)) {
                        return;
                    }
                    videoUrl = url;
                    EventBus.getDefault().post(videoUrl, "REFRESH_PLAY_URL");
                    if (playHandled) {
                        return;
                    }
                    // Posted to the WebView's queue so the player or dialog opens after this
                    // resource callback returns.
                    view.post(this::playSelected);
                }
                Logger.log("onLoadResource:" + url);
            }

            private void playSelected() {
                playWithSelectedPlayer();
            }
        });

        // The touch callback from MyWebView toggles the status bar and shows the top bar again
        // through reload.
        mWebView.setTouchListener(() -> reload());
        mWebView.setDownloadListener(PlayerActivity::onDownloadStart);
        mWebView.setOnLongClickListener(this::handleLongClick);

    }

    private static void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimeType,
                                        long contentLength) {
        ActivityNavigator.openUrl(url, "");
    }

    private boolean handleLongClick(View v) {
        WebView.HitTestResult result = mWebView.getHitTestResult();
        // A long press on an image is consumed by returning true, so the WebView's default
        // long-press handling does not run; any other target falls through.
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            result.getExtra();
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page key taken in initData is released on every pause, not only when leaving the
        // screen.
        ActivityNavigator.releasePage(pageKey);
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @OnClick(R.id.iv_back)
    @Override
    public void onBackPressed() {
        ActivityNavigator.releasePage(pageKey);
        // The key is released before the process exits.
        System.exit(0);
    }

    @OnClick({R.id.iv_menu, R.id.iv_player})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                if (playMenu == null) {
                    playMenu = new PlayMenuPopup(this);
                    playMenu.setPlayDetail(playDetail);
                }
                hideTopBar();
                playMenu.show(getWindow().getDecorView());
                break;
            case R.id.iv_player:
                // With a caught stream the user picks a player; without one, the detail's page
                // address opens outside the app.
                if (StringUtils.isNotEmpty(videoUrl)) {
                    showNativePlayerDialog();
                } else {
                    ActivityNavigator.openUrl(playDetail.getoPlayAddress(), "");
                }
                break;
        }
    }

    /**
     * 设置Referer访问
     */
    private void loadUrlWithReferer(String url, String referer) {
        // Loading the URL the WebView already shows is skipped, which stops repeated callbacks
        // from restarting playback. currentUrl is set before loading so showLoading and
        // onReceivedError see the new page.
        if (mWebView != null && !url.equals(mWebView.getUrl())) {
            pageLoading = false;
            currentUrl = url;
            mWebView.loadUrl(url, new HashMap<String, String>() {
                {
                    put("Referer", referer);
                }
            });
        }
    }

    private void reload() {
        try {
            ActivityNavigator.toggleStatusBar(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadPlayDetail();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_LINE")
    public void switchPlayLine(int line) {
        // The line index comes from the menu; an index beyond the list throws
        // IndexOutOfBoundsException.
        String link = playDetail.getLines().get(line);
        playHandled = false;
        hideTopBar();
        // With no anime link, or one containing "dilidili", the line link is its own Referer;
        // otherwise the anime page is sent as Referer.
        if (StringUtils.isEmpty(playDetail.getAnimeLink()) || playDetail.getAnimeLink().contains("dilidili")) {
            loadUrlWithReferer(link, link);
        } else {
            loadUrlWithReferer(link, playDetail.getAnimeLink());
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_EPISODE")
    public void switchPlayEpisode(Episode episode) {
        hideTopBar();
        playPresenter.loadPlayDetail(episode.getLink());
    }


    @Override
    public void showPlayDetail(PlayDetail playDetail) {
        playHandled = false;
        this.playDetail = playDetail;
        if (playMenu == null) {
            playMenu = new PlayMenuPopup(this);
            playMenu.setPlayDetail(playDetail);
        } else {
            if (playMenu.getCurrentLine() != 0 && StringUtils.isNotEmpty(playDetail.getLines()) &&
                    playDetail.getLines().size() > playMenu.getCurrentLine()) {
                playDetail.setPlayLink(playDetail.getLines().get(playMenu.getCurrentLine()));
            }
        }
        loadUrlWithReferer(playDetail.getPlayLink(), playDetail.getPlayLink());
    }

    @Override
    public void hideTopBar() {
        rl_topbar.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        if (ll_loading == null) {
            return;
        }
        // The mask goes up only for sites handled by IframeScriptHelper, so their original player
        // stays covered until a source is caught.
        if (IframeScriptHelper.isScriptSite(currentUrl)) {
            fl_mask.setVisibility(View.VISIBLE);
        }
        ll_loading.setVisibility(View.VISIBLE);
        rotateloading.setStart(true);
        rotateloading.start();
    }

    @Override
    public void hideLoading() {
        if (ll_loading == null) {
            return;
        }
        ll_loading.setVisibility(View.GONE);
        rotateloading.stop(null);
    }

    /**
     * 重载播放
     */
    private void loadPlayDetail() {
        rl_topbar.setVisibility(View.VISIBLE);
        playPresenter.scheduleAutoPlay();
    }

    @Override
    public void onCatchVideo(String url) {
        videoUrl = url;
        // Posted so the player starts on the main thread, and the playHandled check runs only
        // then, after any earlier posts have set it.
        mWebView.post(this::playIfNotHandled);
    }

    private void playIfNotHandled() {
        if (playHandled) {
            return;
        }
        playWithSelectedPlayer();
    }

    @Override
    public void onCatchIframe(String url) {
        if (StringUtils.isEmpty(url)) {
            fl_mask.post(this::hideMask);
            return;
        }
        // A source equal to the last one is ignored, so reloading it cannot report the same iframe
        // again and loop.
        if (StringUtils.isNotEmpty(currentSource) && currentSource.equals(url)) {
            return;
        }
        currentSource = url;
        playPresenter.loadPlayerInfo(currentUrl, playDetail.getTitle(), url);
        // When the post runs, the WebView's current URL becomes the Referer for the source, and
        // the source replaces currentUrl.
        mWebView.post(() -> loadSourceUrl(url));
    }

    @Override
    public void showMessage(String msg) {

    }

    public void onStatus(String js) {

    }

    private void hideMask() {
        fl_mask.setVisibility(View.GONE);
    }

    private void loadSourceUrl(String url) {
        loadUrlWithReferer(url, mWebView.getUrl());
    }

    private static void onScriptResult(String onReceiveValue) {
    }

    private void evaluateScript(String script) {
        if (mWebView == null) {
            return;
        }
        // evaluateJavascript needs KitKat. Older devices run the script through loadUrl, which
        // only works for scripts beginning with "javascript:" like the inline one above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(script, PlayerActivity::onScriptResult);
        } else {
            mWebView.loadUrl(script);
        }
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    public void onTitle(String s) {

    }

    public void onUrl(String url) {

    }

    public void onPlayFailed() {
    }

    /**
     * 启动原生播放器
     */
    private void startNativePlayer() {
        Intent intent = new Intent(this, NativePlayerActivity.class);
        intent.putExtra("url", videoUrl);
        intent.putExtra("title", playDetail.getTitle());
        startActivity(intent);
        overridePendingTransition(R.anim.pop_fade_in, R.anim.anim_keep);
    }

    private void playWithSelectedPlayer() {
        // Marked handled before the switch, so any other setting value also counts as handled and
        // does nothing else.
        playHandled = true;
        // 播放方式: 0 弹窗询问, 2 原生播放器, 3 外部打开
        switch (PlayerSettings.getPlayDefault()) {
            case 2:
                startNativePlayer();
                break;
            case 0:
                showNativePlayerDialog();
                break;
            case 3:
                ActivityNavigator.openUrl(videoUrl, "");
                break;
        }
    }

    private void showNativePlayerDialog() {
        // Built once and reused, so repeated detections never create a second dialog.
        if (nativePlayerDialog == null) {
            nativePlayerDialog = new MaterialDialog.Builder(PlayerActivity.this)
                    .content("是否切换到原生播放器以获取更好的播放体验？播放失败可点击右上角按钮换源!")
                    .positiveText("播放")
                    .neutralText("取消")
                    .negativeText("第三方")
                    .onPositive(this::onNativeConfirm)
                    .cancelable(false)
                    .onNegative(this::onThirdPartyPlay)
                    .build();
        }
        // It is not stacked on itself, and it is not shown while the window lacks focus, for
        // example while another activity is in front.
        if (!nativePlayerDialog.isShowing() && hasWindowFocus()) {
            nativePlayerDialog.show();
        }
    }

    private void onNativeConfirm(MaterialDialog dialog, DialogAction which) {
        startNativePlayer();
    }

    private void onThirdPartyPlay(MaterialDialog dialog, DialogAction which) {
        // Falls back to the detail's page address when no stream has been caught.
        ActivityNavigator.openUrl(StringUtils.isNotEmpty(videoUrl) ? videoUrl : playDetail.getoPlayAddress(), "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogUtils.dismissAll(nativePlayerDialog);
    }

    /**
     * Worked cases: "a/b.mp4" and "x.m3u8" pass. "a/b.mp4?t=1" does not end with ".mp4", so the
     * contains check passes it. "a?b=.mp4" ends with ".mp4" but has a "?", so it is rejected
     * without trying the contains check.
     */
    private boolean isVideoUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        if (url.endsWith(".mp4") || url.endsWith(".m3u8")) {
            if(!url.contains("?")) return true;
        } else if(url.contains("mp4") || url.contains("m3u8")) {
            return true;
        }
        return false;
    }
}
