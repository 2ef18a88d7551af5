/*
 * Shows one web page in an AgentWeb view and adjusts it by injecting JavaScript as the load
 * progresses. It reads the url, title, clickPosition and an optional Referer extra from the
 * launching Intent. The page calls back through the "didi_control" bridge, either to add the page
 * to a collection or to report a finished search, which closes the activity with RESULT_OK.
 * requestCollect reads the login and the server's collect status, collect toggles that status, and
 * both write the shared collected flag, which updateCollectState copies onto the page's collection
 * button. The toolbar menu offers a purchase dialog and a share sheet, and whether share is
 * visible depends on the kind of url.
 */
package video.zzjdev.info.ui.activity.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.WebViewClient;
import com.privenix.core.http.remote.client.ApiClient;
import com.privenix.core.log.Logger;
import com.privenix.materialdialogs.DialogAction;
import com.privenix.materialdialogs.MaterialDialog;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;

import video.zzjdev.info.R;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.http.api.remote.AccountService;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.ui.activity.LoginActivity;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.CollectStatus;
import video.zzjdev.info.mvp.model.entity.UserInfo;
import video.zzjdev.info.util.StatusBarUtil;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.MangabzJsInterface;
import video.zzjdev.info.util.PromoDialogText;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.WxApiManager;
import video.zzjdev.info.util.account.UserManager;

public class AgentWebActivity extends BaseActivity {
    @BindView(R.id.ll_parent)
    LinearLayout ll_parent;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Built on the first share menu selection and reused after that.
     */
    com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet shareDialog;
    AgentWeb agentWeb;
    /**
     * The is...Link and isDetailPage checks read this field, which holds the starting url, so they
     * classify the first page even after the WebView navigates elsewhere.
     */
    String url = "";
    String title = "";
    /**
     * Index into the page's elements of class 'open' that gets clicked on search pages; the
     * default 0 picks the first.
     */
    int clickPosition = 0;
    /**
     * Removes the first header element and the first share-box element. Each removal is guarded by
     * a length check, so injecting the script again on later progress callbacks finds nothing and
     * does nothing.
     */
    String hideElementsScript = "javascript:var headers = document.getElementsByTagName('header');if(headers.length>0){headers[0].remove();}var shareBox = document.getElementsByClassName('share-box');if(shareBox.length>0){shareBox[0].remove();}";
    /**
     * Written by requestCollect, collect and its observers; it stays false until a server status
     * arrives and is reset to false when that request fails.
     */
    boolean collected = false;
    /**
     * Set only by buildCollectRequest. Until a detail page finishes loading it stays null, so
     * collect sends the user to the login screen.
     */
    UserInfo userInfo = null;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_agentweb;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, com.qmuiteam.qmui.util.QMUIResHelper.getAttrColor(this, R.attr.app_primary_color));
        // The field must be filled before loadWeb, because the WebView callbacks and the menu
        // checks read it.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        clickPosition = getIntent().getIntExtra("clickPosition", 0);
        loadWeb(url);
        setSupportActionBar(toolbar);
        // setSupportActionBar on the line above is what makes getSupportActionBar non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        getSupportActionBar().setTitle(title);
    }

    private void onNavigationClick(View view) {
        finish();
    }

    /**
     * Builds an AgentWeb that fills ll_parent (-1 means match parent in both directions) and sets
     * up the JS bridge, the settings, the chrome client and the view client. It then loads the
     * url, with a Referer header when the Intent asks for one.
     */
    public void loadWeb(String url) {
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(ll_parent, new FrameLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件。
                .useDefaultIndicator()
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .addJavascriptInterface("didi_control", new MangabzJsInterface(new MangabzJsInterface.MangabzCallback() {
                    @Override
                    public void onCollect(String name, String iconUrl, String url) {
                        collect(name, iconUrl, url);
                    }

                    // Interface callbacks run off the UI thread, so the toast and the delayed
                    // close are posted to ll_parent. The page closes 2000 ms after the toast.
                    @Override
                    public void onSearchSuccess(String url) {
                        if (ll_parent == null) {
                            return;
                        }
                        ll_parent.post(()->showSuccessToast());
                        ll_parent.postDelayed(()->closePage(),2000);
                    }

                    private void showSuccessToast() {
                        ToastUtils.showSuccess("验证成功, 即将关闭页面!");
                    }

                    private void closePage() {
                        // The view binding sets ll_parent to null on unbind, so a close that fires
                        // after teardown is skipped.
                        if (ll_parent == null) {
                            return;
                        }
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }))
                .setAgentWebWebSettings(new com.just.agentweb.AbsAgentWebSettings() {
                    @Override
                    public IAgentWebSettings toSetting(WebView view) {
                        IAgentWebSettings settings = super.toSetting(view);
                        // DOM storage starts enabled. onLoadResource later switches it per
                        // resource.
                        settings.getWebSettings().setDomStorageEnabled(true);
                        return settings;
                    }

                    @Override
                    protected void bindAgentWebSupport(AgentWeb agentWeb) {
                        this.mAgentWeb = agentWeb;
                    }

                    @Override
                    public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                        // Replaces the download listener that AgentWeb passes in with
                        // handleDownload.
                        return super.setDownloader(webView, this::handleDownload);
                    }

                    /**
                     * 处理下载请求, 夸克网盘链接不处理
                     *
                     * @param url           下载链接
                     * @param userAgent     UA
                     * @param contentDisposition Content-Disposition
                     * @param mimetype      资源的媒体类型
                     * @param contentLength 文件长度
                     */
                    private void handleDownload(String url, String userAgent, String contentDisposition, String mimetype, long
                            contentLength) {
                        // Downloads that start from a url matching isQuarkLink are dropped. Any
                        // other download url is handed to ActivityNavigator.openUrl together with
                        // a failure message.
                        if (isQuarkLink()) {
                            return;
                        }
                        ActivityNavigator.openUrl(url, "下载失败!");
                    }
                })
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        if (view == null) {
                            return;
                        }
                        // 隐藏页面顶部
                        view.loadUrl(hideElementsScript);

                        // On search result pages, clicks the clickPosition-th 'open' element; for
                        // example, clickPosition 2 clicks the third one.
                        if (url.startsWith(ApiConfig.searchBaseUrl + "/s/") && newProgress >= 80) {
                            //点击对应位置
                            view.loadUrl("javascript:document.getElementsByClassName('open')[" + clickPosition + "].click();");
                        }

                        // Detail pages are not made visible by loadWeb, so they first appear here
                        // once progress reaches 90.
                        if (newProgress >= 90) {
                            view.setVisibility(View.VISIBLE);
                        }

                        if (isQuarkLink() && newProgress >= 80) {
                            view.loadUrl("javascript:document.getElementsByClassName('ShareDetail--down-wrap--uEICbor')[0].remove();");
                        }

                        // When the detail page is fully loaded, removes the back bar and rewires
                        // the collection button to call the bridge with the escaped title, the
                        // cover image src and the escaped url. requestCollect then fetches the
                        // current state so the button's look matches it.
                        if (isDetailPage() && newProgress >= 100) {
                            String script = "javascript:" +
                                    "document.getElementsByClassName('detail-bar-back')[0].remove();" +
                                    "document.getElementsByClassName('btn_collection')[0].onclick=function(){" +
                                    "var cover = document.getElementsByClassName('detail-bar-img')[0].src; " +
                                    "didi_control.collect('" + escapeJsString(title) + "', cover , '" + escapeJsString(url) + "'); }";
                            Logger.log(script);
                            view.loadUrl(script);
                            requestCollect(url);
                        }

                        // Calls the bridge's dalv_search_success only when a search-box element
                        // exists. It then removes the notice element and the first head element.
                        if (isGranuleLink() && newProgress >= 100) {
                            view.loadUrl("javascript:" +
                                    "if(document.getElementsByClassName('search-box').length != 0){" +
                                    "didi_control.dalv_search_success('true')}" +
                                    "document.getElementById('notice').remove();" +
                                    "document.getElementsByClassName('head')[0].remove();");
                        }

                    }

                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                    }
                })
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Logger.log("shouldOverrideUrlLoading:" + url);
                        if (url == null) {
                            return false;
                        }
                        //处理intent协议
                        if (url.startsWith("intent") || url.startsWith("youku")) {
                            return false;
                        } else {
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        super.onReceivedHttpError(view, request, errorResponse);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // The URL is logged only on API 21 and up.
                            Logger.log("shouldOverrideUrlLoading:" + request.getUrl().toString());
                        }
                        // A request whose URL contains this host string returns true, so that
                        // navigation is consumed and never loaded.
                        if (request.getUrl().toString().contains("sjamus.xn--m6t940a.cc")) {
                            return true;
                        }
                        return super.shouldOverrideUrlLoading(view, request);
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        WebResourceResponse response = null;
                        Logger.log("shouldInterceptRequest:" + url);
                        try {
                            if (request.getUrl().toString().startsWith(ApiConfig.staticBaseUrl+ "/min/g=css")) {
                                InputStream open = getAssets().open( "bangumi/g=css.css");
                                return new WebResourceResponse("text/css", "UTF-8", open);
                            } else if (request.getUrl().toString().startsWith(ApiConfig.staticBaseUrl + "/min/g=js")) {
                                InputStream open = getAssets().open("bangumi/g=js.js");
                                return new WebResourceResponse("text/js", "UTF-8", open);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            response = WebResourceInterceptor.intercept(request.getUrl().toString(), request.getRequestHeaders(),
                                    request.getMethod(), null);
                        } catch (Exception e) {
                        }
                        return response;
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        Logger.log("onLoadResource:" + url);
                        // The setting applies to the whole view: it is turned off while a resource
                        // from storageBlockedHost loads and turned on again for the next resource
                        // from any other host.
                        if (url.startsWith(ApiConfig.storageBlockedHost)) {
                            view.getSettings().setDomStorageEnabled(false);
                        } else {
                            view.getSettings().setDomStorageEnabled(true);
                        }
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // 证书校验失败时中止加载
                        handler.cancel();
                    }
                })
                .createAgentWeb()
                .ready()
                .get();
        // The extra acts only as a switch. When it is non-empty, the header sent carries url as
        // its value.
        String referer = getIntent().getStringExtra("Referer");
        HashMap<String, String> headers = new HashMap<>();
        if (StringUtils.isNotEmpty(referer)) {
            headers.put("Referer", url);
        }
        agentWeb.getUrlLoader().loadUrl(url, headers);
        if (!isDetailPage()) {
            // Pages that are not detail pages become visible at once, without waiting for progress
            // 90.
            agentWeb.getWebCreator().getWebView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        if (agentWeb != null) {
            // The AgentWeb lifecycle is torn down before the activity's own onDestroy runs.
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (agentWeb != null) {
            // The pause and resume calls are forwarded to the WebView so it stops and restarts its
            // pausable work along with the activity.
            agentWeb.getWebCreator().getWebView().onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (agentWeb != null) {
            agentWeb.getWebCreator().getWebView().onResume();
        }
    }

    @Override
    public void onBackPressed() {
        // back() returns true when the WebView had history to go back through. Only an empty
        // history ends the activity.
        if (agentWeb != null && agentWeb.back()) {
            return;
        }
        finish();
    }

    /**
     * Expires every cookie visible for url by writing each cookie name with an empty value and an
     * already-passed expiry under each domain form from getCookieDomains. The store is then
     * flushed on API 21 and up. When there are no cookies, nothing is written.
     */
    public static void clearCookies(Context context, String url) {
        CookieManager instance = CookieManager.getInstance();
        if (instance == null) {
            return;
        }
        // Before Honeycomb, a leading dot is stripped before the lookup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && url.startsWith(".")) {
            url = url.substring(1);
        }
        String cookieString = instance.getCookie(url);
        if (cookieString != null) {
            String[] cookies = cookieString.split(";");
            for (String cookie : cookies) {
                // Only cookieParts[0], the cookie name, is used. The value is discarded.
                String[] cookieParts = cookie.split("=");
                HashSet<String> cookieDomains = getCookieDomains(url);
                for (String cookieDomain : cookieDomains) {
                    instance.setCookie(cookieDomain, cookieParts[0] + "=; Expires=Wed, 31 Dec 2015 23:59:59 GMT");
                }
            }
            if (Build.VERSION.SDK_INT >= 21) {
                instance.flush();
            }
        }
    }

    /**
     * Collects the host, the host with a leading dot and, when the host has two or more dots, the
     * part from its first dot on (46 is the char code of '.'). For example, host x.y.z gives
     * {x.y.z, .x.y.z, .y.z}, while y.z gives only {y.z, .y.z}.
     */
    private static HashSet<String> getCookieDomains(String url) {
        HashSet<String> domains = new HashSet<>();
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        domains.add(host);
        domains.add("." + host);
        int dotIndex = host.indexOf(".");
        int lastIndex = host.lastIndexOf(".");
        if (dotIndex != lastIndex) {
            domains.add(host.substring(host.indexOf(46)));
        }
        return domains;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_weblink, menu);
        // Share is hidden for cloud-drive links, detail pages, urls containing "openai" and the
        // two fixed developer and secondary pages.
        if (isQuarkLink() || isDetailPage() || isOpenAiLink() || url.equals(ApiConfig.developerPageUrl)
        || url.equals(ApiConfig.secondaryPageUrl)) {
            menu.findItem(R.id.action_share).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    private boolean isQuarkLink() {
        return StringUtils.isNotEmpty(url) && url.startsWith("https://pan.quark.cn/");
    }

    private boolean isDetailPage() {
        return StringUtils.isNotEmpty(url) && url.startsWith(ApiConfig.detailUrlPrefix);
    }

    private boolean isOpenAiLink() {
        return StringUtils.isNotEmpty(url) && url.contains("openai");
    }

    private boolean isGranuleLink() {
        return StringUtils.isNotEmpty(url) && url.startsWith(ApiConfig.granulePrefix);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The purchase dialog is built once and reused. Its positive button copies a fixed contact
        // id to the clipboard.
        if (id == R.id.action_buy) {
            if (payDialog == null) {
              payDialog =  new MaterialDialog.Builder(this)
                        .title("购买私人API KEY")
                        .content(new PromoDialogText()
                                .append("API KEY是用于访问GPT API的身份密钥, 每个KEY包含5美金聊天额度, 消耗完后需更新key才可继续聊天。\n当前模式为共用同一个KEY，所以额度会消耗极快。并且聊天速度会受同时使用人数影响而降低。使用私人KEY则不受影响，并且一个KEY可以用很久很久~")
                                .append("\n一个API KEY50元,也可以帮忙搭建私人ChatGPT网站(99元),可在任意设备上访问~"))
                        .positiveText("添加客服微信购买（加好友请备注GPT）")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                ActivityNavigator.copyToClipboard("support_wx_001");
                                ToastUtils.showSuccess("微信号已复制, 请前往微信添加好友!");
                            }
                        })
                        .negativeText("取消")
                        .build();
            }
            payDialog.show();
        } else if (id == R.id.action_share) {
            if (shareDialog == null) {
                // The third addItem argument is the tag that onShareItemClick reads back as the
                // position, 0 to 3.
                shareDialog = new com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomGridSheetBuilder(this)
                        .addItem(R.drawable.icon_more_operation_share_friend, "分享到微信", 0, 0)
                        .addItem(R.drawable.icon_more_operation_share_moment, "分享到朋友圈", 1, 0)
                        .addItem(R.drawable.icon_more_operation_share_moment, "系统分享", 2, 0)
                        .addItem(R.drawable.icon_copy, "复制链接", 3, 0)
                        .setOnSheetItemClickListener(this::onShareItemClick)
                        .build();
            }
            shareDialog.show();
        }
        // Every selection, the handled ones included, also falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    MaterialDialog payDialog;

    /**
     * Shares the URL the WebView is showing now, not the one it started with. Positions 0 and 1 go
     * to WxApiManager with the position passed through, 2 opens the system share and 3 copies the
     * URL.
     */
    private void onShareItemClick(com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet dialog, View itemView) {
        dialog.dismiss();
        int position = (int) itemView.getTag();
        String currentUrl = agentWeb.getWebCreator().getWebView().getUrl();
        if (position == 0 || position == 1) {
            WxApiManager.getInstance().shareWebPage(getIntent().getStringExtra("title"),
                    "- DD动漫,追番神器",
                    BitmapFactory.decodeResource(getResources(), R.drawable.logo2_round),
                    currentUrl, position);
        } else if (position == 2) {
            ActivityNavigator.shareText(this, currentUrl);
        } else if (position == 3) {
            ActivityNavigator.copyToClipboard(currentUrl);
            ToastUtils.showSuccess("已复制");
        }
    }

    /**
     * buildCollectRequest stores the user and, with no login, returns an empty stream, so onNext
     * never runs and collected keeps its value. bindUntilDestroy ends the request when the
     * activity is destroyed.
     */
    public void requestCollect(String url) {
        UserManager.getUserObservable().flatMap(info -> buildCollectRequest(url, info))
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onCollectStatus((CollectStatus) o);
                    }

                    public void onCollectStatus(CollectStatus status) {
                        collected = status.getCollect();
                        updateCollectState();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the flag is reset to false, but the page button is not
                        // redrawn.
                        collected = false;
                    }
                });
    }

    /**
     * The page's collect button: without a login the login screen opens; otherwise the page is
     * added to or removed from the collection by the state requestCollect last read.
     */
    public void collect(String title, String cover, String url) {
        if (userInfo == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // Sends the opposite of the current flag: remove when collected, add otherwise. Only a
        // successful response flips the flag and redraws the button.
        AccountService service = ApiClient.create(AccountService.class);
        (collected ? service.removeCollect(url) : service.addCollect(title, cover, url))
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        collected = !collected;
                        updateCollectState();
                        if (collected) ToastUtils.showSuccess("收藏成功");
                        else ToastUtils.showInfo("已取消收藏");
                    }
                });
    }

    /**
     * Runs inside requestCollect's flatMap. It records the user even when that user is null, and
     * that value is what collect later checks.
     */
    private ObservableSource buildCollectRequest(String url, UserInfo info) throws Throwable {
        this.userInfo = info;
        if (info == null) {
            return Observable.empty();
        }
        return ApiClient.create(AccountService.class).getCollectStatus(url);
    }

    private void updateCollectState() {
        // Adds or removes the 'active' class on the first btn_collection element so the button
        // matches collected.
        String js = collected ? "javascript:var coll = document.getElementsByClassName('btn_collection')[0]; coll.classList.add('active');" : "javascript:var coll = document.getElementsByClassName('btn_collection')[0]; coll.classList.remove('active');";
        if (agentWeb != null) {
            agentWeb.getWebCreator().getWebView().loadUrl(js);
        }
    }

    // 转义后可安全放入 JS 单引号字符串
    private static String escapeJsString(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again. For example, It's becomes It\'s, and a null value becomes the text
        // "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }
}
