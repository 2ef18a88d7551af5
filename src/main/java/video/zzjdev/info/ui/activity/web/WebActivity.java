/*
 * Shows a titled page in a WebView and, on two kinds of share pages, injects script that reads an
 * extraction code and passes it to didi_control.password, the bridge object built from JsInterface
 * around this activity. initData calls initWebView first, so settings, clients and the bridge are
 * in place before the "url" extra is loaded. The chrome client's progress callback reads the
 * shared url and pwdPending fields to decide when to inject script and when to hide the fl_mask
 * overlay. onPassword, the JsActions callback for the code, either copies the code to the
 * clipboard or closes the activity when the script reports "-1".
 */
package video.zzjdev.info.ui.activity.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.privenix.core.log.Logger;
import video.zzjdev.info.R;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.ui.view.MyWebView;
import video.zzjdev.info.ui.view.RotateLoading;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.JsActions;
import video.zzjdev.info.util.JsInterface;
import video.zzjdev.info.util.ToastUtils;

public class WebActivity extends BaseActivity implements JsActions {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fl_parent)
    FrameLayout fl_parent;
    @BindView(R.id.webview)
    MyWebView mWebView;
    @BindView(R.id.fl_mask)
    FrameLayout fl_mask;
    @BindView(R.id.ll_loading)
    LinearLayout ll_loading;
    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;
    /**
     * Set from the "url" extra before loadUrl, so it is already non-null when the progress
     * callback checks its prefixes; it holds the first requested page, not the page currently
     * shown.
     */
    String url;
    /**
     * Stays true until extraction script has been injected once, so later full-progress events
     * from reloads or followed links do not inject it again.
     */
    boolean pwdPending = true;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_player;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

        initWebView();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener((v) -> onNavigationClick(v));
        url = getIntent().getStringExtra("url");
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        // The mask covers the page from the start; the progress callback removes it, either at
        // once or after a delay on the password page.
        fl_mask.setVisibility(View.VISIBLE);
        mWebView.loadUrl(url);
    }

    private void onNavigationClick(View v) {
        finish();
    }

    @SuppressLint("JavascriptInterface")
    public void configureWebSettings(WebView webView) {
        // Injected scripts call didi_control.password(...), so the interface must be registered
        // under exactly this name.
        webView.addJavascriptInterface(new JsInterface(this), "didi_control");
        WebSettings webSettings = webView.getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);
        //开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // Pages see this fixed mobile browser user agent instead of the WebView's own default
        // string.
        String ua = "Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 Mobile Safari/537.36";
        webSettings.setUserAgentString(ua);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        // 5.0以上开启混合模式加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some insecure HTTP subresources, such as
            // images, while still blocking others.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setUseWideViewPort(true);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void initWebView() {
        configureWebSettings(mWebView);
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Bound views are set to null on unbind, so a late callback returns here instead
                // of throwing.
                if (fl_mask == null) return;
                if (newProgress >= 100) {
                    hideLoading();
                    // On the password page the script runs only when the finished page is still
                    // the requested url and nothing has been injected yet; any other finish hides
                    // the mask after 1000 ms.
                    if (url.startsWith(ApiConfig.pwdPageUrl)){
                        // view.getUrl() differs after a redirect or after the injected click
                        // navigates away, so samePage is false on those later pages.
                        boolean samePage = url.equals(view.getUrl());
                        if (samePage && pwdPending) {
                            // If a res_links_a element exists, the script reads the first
                            // res_links_pswd text with one ')' removed, reports it and clicks the
                            // first link; otherwise it reports '-1', which makes onPassword close
                            // the page.
                            runJavascript("javascript: var reDivs = document.getElementsByClassName('res_links_a'); if(reDivs.length > 0){var pw =  document.getElementsByClassName('res_links_pswd')[0].textContent.replace(')','');didi_control.password(pw);;reDivs[0].click()}else{didi_control.password('-1');}");
                            pwdPending = false;
                        }else {
                            fl_mask.postDelayed(() -> hideMask(), 1000);
                        }
                    }else if (isBdpanLink() && pwdPending){
                        runJavascript("javascript: var pwd = document.getElementById('copyyzm').getAttribute('data-clipboard-text'); didi_control.password(pwd);");
                        pwdPending = false;
                    }
                } else {
                    // Below 100% progress, every page except the password page drops the mask at
                    // once; the password page keeps it until the delayed hide.
                    if (!url.startsWith(ApiConfig.pwdPageUrl)){
                        fl_mask.setVisibility(View.GONE);
                    }
                }
            }

            private void hideMask() {
                if (fl_mask == null) return;
                fl_mask.setVisibility(View.GONE);
            }

        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The spinner follows page start and finish here, and the progress callback also
                // hides it at 100%.
                hideLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时取消加载
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Errors are only logged; the mask and spinner are still handled by the progress
                // callback.
                Logger.error(description + "-- error code " + errorCode + " of " +failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null)
                    return false;
                try {
                    // These app schemes go to whichever app handles ACTION_VIEW for them, and
                    // returning true stops the WebView from trying to load them itself.
                    if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("mailto://") //邮箱
                            || url.startsWith("tel://") //电话
                            || url.startsWith("bdnetdisk://") //百度云
                            || url.startsWith("dianping://")//大众点评
                    ) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }

                } catch (Exception e) { //防止crash (如果手机上没有安装處理某個scheme開頭的url的APP, 會導致crash)
                    e.printStackTrace();
                    return true;//沒有安裝該app時，返回true，表示攔截自定義鏈接，但不跳轉，不彈出到瀏覽器
                }

                // URLs starting with "intent" or "youku" are left to the WebView (false); all
                // others fall back to the default decision.
                if (url.startsWith("intent") || url.startsWith("youku")) {
                    return false;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Every subresource URL is logged, which can be verbose on media pages.
                Logger.log("onLoadResource:" + url);
                super.onLoadResource(view, url);
            }
        });
        // Only the download URL is used; user agent, disposition, MIME type and length are
        // ignored.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> onDownload(url, userAgent, contentDisposition, mimetype, contentLength));

        mWebView.setOnLongClickListener((v) -> {
            return onWebLongClick(v);
        });
    }

    private static void onDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        ActivityNavigator.openUrl(url, "");
    }

    /**
     * Long presses on images return true, which consumes the event; any other hit returns false so
     * default long-press handling continues.
     */
    private boolean onWebLongClick(View v) {
        WebView.HitTestResult result = mWebView.getHitTestResult();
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
        // Forwarding pause and resume lets the WebView suspend and restart page activity along
        // with the activity.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void showLoading() {
        if (ll_loading == null) return;
        ll_loading.setVisibility(View.VISIBLE);
        // setStart(true) is called before start(), and hideLoading stops the spinner with
        // stop(null).
        rotateloading.setStart(true);
        rotateloading.start();
    }

    public void hideLoading() {
        if (ll_loading==null) return;
        ll_loading.setVisibility(View.GONE);
        rotateloading.stop(null);
    }

    /**
     * Result callback for evaluateJavascript; the returned value is not used.
     */
    private static void logJsResult(String result) {
    }

    //4.4以上可以用 evaluateJavascript
    //4.4以下只能用loadurl
    private void runJavascript(String js) {
        // evaluateJavascript needs KITKAT or later; older versions run the script through loadUrl,
        // which is why every script string starts with "javascript:".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(js, (value) -> logJsResult(value));
        } else {
            mWebView.loadUrl(js);
        }
    }

    /**
     * The JsActions callbacks from here to onPlayClicked, apart from onPassword, have no effect in
     * this activity.
     */
    public void onTitleReceived(String title) {

    }

    public void onDownloadUrl(String url) {

    }

    public void onPlayUrl(String url) {

    }

    /**
     * 解析的密码
     */
    @Override
    public void onPassword(String code) {
        // Only the literal "-1" counts as failure; for example, code "ab12" shows "提取码: ab12 已复制"
        // and puts ab12 on the clipboard.
        boolean success = !"-1".equals(code);
        if (!success){
            finish();
            ToastUtils.showError("抱歉，当前动漫还未上传百度云资源!");
            return;
        }
        ToastUtils.showInfo("提取码: "+ code + " 已复制");
        ActivityNavigator.copyToClipboard(code);
    }

    public void onVideoLoaded(String url) {

    }

    public void onPlayClicked() {

    }

    private boolean isBdpanLink() {
        return url.startsWith("http://www.yayashare.com/bdpan/");
    }
}
