package video.zzjdev.info.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.hjq.permissions.OnPermissionCallback;
import com.privenix.core.base.LazyFragment;
import com.privenix.core.base.BaseObserver;
import com.privenix.materialdialogs.DialogAction;
import com.privenix.materialdialogs.MaterialDialog;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.ImageData;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.ui.adapter.ImageAdapter;
import video.zzjdev.info.ui.view.CustomRecyclerView;
import video.zzjdev.info.util.ExpandStaggeredManager;
import video.zzjdev.info.util.JsInterface;
import video.zzjdev.info.util.JsActions;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.DocumentLoader;
import video.zzjdev.info.util.UrlResolver;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.ScreenUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.rx.RetryWithDelay;
import video.zzjdev.info.util.FileProviderUtils;
import video.zzjdev.info.util.account.ThemeSettings;
import video.zzjdev.info.util.account.SortSettings;

public class ImageHomeFragment extends LazyFragment {
    @BindView(R.id.recyclerView)
    CustomRecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    /**
     * One WebView, created once in openHomePage, serves two jobs: a fallback loader for list pages
     * and the visible image preview inside previewDialog.
     */
    WebView webView;
    LinearLayout bottomBar;
    TextView sortText;
    TextView resolutionText;
    FrameLayout previewLayout;
    QMUIBottomSheet previewDialog;
    ImageAdapter adapter;
    /**
     * Page number for the next list request; it goes into the URL built by buildPageObservable and
     * is incremented only after a page is parsed and shown.
     */
    int pageIndex = 0;
    int sortMode = SortSettings.getSortMode();//0: 按更新时间排序(page), 1: 随机排序(page)

    @Override
    public void lazyLoad() {
        refreshImages();
    }
    
    private void updateSortText() {
        sortText.setText(sortMode == 0 ? "按更新时间排序" : "随机排序");
    }
    /**
     * Extensions still to try for the open image; onItemClick resets it to these three, and
     * retryNextExtension removes one entry per attempt.
     */
    List<String> imageExtensions = new ArrayList<String>() {
        {
            add("jpg");
            add("png");
            add("jpeg");
        }
    };
    /**
     * While true, a tap opens the post page and lets the script click through to the full image;
     * after the first size report it becomes false, and later taps load the derived image URL
     * directly.
     */
    boolean useLinkUrl = true;
    /**
     * 图片详情页最终跳转url
     */
    String currentUrl = "https://anime-pictures.net";
    
    

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_home;
    }

    @Override
    protected void initView(View view) {
        
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        refreshLayout.setColorSchemeResources(ThemeSettings.getThemeColorRes());
        // Two columns in portrait and four in landscape.
        int spanCount = ScreenUtils.isPortrait() ? 2 : 4;
        recyclerView.setLayoutManager(new ExpandStaggeredManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
        adapter = new ImageAdapter(null);
        // The header layout is cast straight to a TextView, so its root must be a TextView; a tap
        // on it switches the sort mode.
        sortText = (TextView) getLayoutInflater().inflate(R.layout.header_home_nicotv, null);
        sortText.setOnClickListener(this::toggleSortMode);
        updateSortText();
        adapter.addHeaderView(sortText);
        // The preview layout is inflated once and kept; showPreview later adds the WebView into
        // it, and the download icon and resolution bar live in it too.
        previewLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.layout_webview_image, null);
        resolutionText = previewLayout.findViewById(R.id.tv_resolution);
        bottomBar = previewLayout.findViewById(R.id.ll_bottom_bar);
        previewLayout.findViewById(R.id.iv_download).setOnClickListener(this::onDownloadClick);
        adapter.getLoadMoreModule().setEnableLoadMore(true);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this::onLoadMore);
        adapter.setOnItemClickListener(this::onItemClick);

        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // Creates the WebView and opens the site home page before any list page is requested
        // through it.
        openHomePage();
    }

    private void toggleSortMode(View v) {
        if (sortMode == 0) {
            sortMode = 1;
        } else {
            sortMode = 0;
        }
        // The new mode is stored through SortSettings, so the field initializer restores it next
        // time, and the list is then reloaded from its first page for that mode.
        SortSettings.setSortMode(sortMode);
        updateSortText();
        refreshImages();
    }

    /**
     * Save flow: loading indicator, then permission check, then canvas capture, then saveImage.
     * Loading is hidden in saveImage's onNext, or when permission is refused (getBaseActivity
     * hides it).
     */
    private void onDownloadClick(View v) {
        showLoading("保存中...");
        checkStoragePermission();
    }

    private void onLoadMore() {
        loadNextPage();
    }

    /**
     * The adapter parameter shadows the field, so the field is read through this.adapter.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ImageData data = this.adapter.getItem(position);
        if (data == null) {
            return;
        }
        // A fresh list per tap restarts the extension fallback for the new image, whatever earlier
        // images used up.
        imageExtensions = new ArrayList<String>() {
            {
                add("jpg");
                add("png");
                add("jpeg");
            }
        };
        currentImage = data;
        showPreview();
        // Both paths lead to an image URL; the chrome client then measures it, and the post-page
        // path gets there by clicking big_preview.
        if (useLinkUrl) {
            webView.loadUrl(data.getLink());
        } else {
            webView.loadUrl(data.getUrl());
        }

    }

    private void onRefresh() {
        refreshImages();
    }

    /**
     * Shows the spinner and restarts paging; loadPage(null) fetches over the network rather than
     * parsing passed-in HTML.
     */
    private void refreshImages() {
        refreshLayout.setRefreshing(true);
        if (sortMode == 0) {
            pageIndex = 0;
        } else {
            // Random mode starts at a page from 10 to 12009, since nextInt(12000) gives 0 to
            // 11999, plus 10.
            pageIndex = new Random().nextInt(12000) + 10;
        }
        loadPage((String) null);
    }
    
    /**
     * Tells the bridge's onHtml where WebView HTML belongs: requestNextPage appends it, loadPage
     * replaces the list.
     */
    boolean isLoadingMore = false;

    /**
     * Replaces the whole list with one page; html is null for a network load, or page HTML coming
     * from the WebView fallback.
     */
    private void loadPage(String html) {
        isLoadingMore = false;
        // Each attempt has 5 seconds, and RetryWithDelay is given 1 and 200 ms before the error
        // reaches onError; the subscription is tied to the fragment's destroy through
        // bindUntilDestroy.
        buildPageObservable(html).timeout(5L, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 200, TimeUnit.MILLISECONDS))
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver<PagedResults<ImageData>>(){
                    @Override
                    public void onNext(PagedResults<ImageData> data) {
                        // Skipped when the view is gone, since refreshLayout is then null.
                        if (refreshLayout == null) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                        // setList replaces earlier items, and an empty page also ends load-more.
                        adapter.setList(data.getResults());
                        if (!data.hasMore()) {
                            adapter.getLoadMoreModule().loadMoreEnd();
                        }
                        if (StringUtils.isEmpty(data.getResults())) {
                            ToastUtils.showInfo("什么都没有, 刷新看看吧!");
                        }
                        // Advanced only on success, so a failed page is asked for again with the
                        // same number.
                        pageIndex++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Fallback: the WebView opens the same list URL, and once it has loaded
                        // far enough the chrome client returns its HTML through onHtml into
                        // loadPage, since isLoadingMore is false here.
                        webView.loadUrl(currentUrl);
                        ToastUtils.showError("重新加载中:" + e.getMessage());
                        if (refreshLayout == null) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                    }
                     
                });
    }
    
    /**
     * Returns an observable for one parsed page; with no html it loads the list page for
     * pageIndex, otherwise it parses the given HTML.
     */
    private Observable<PagedResults<ImageData>> buildPageObservable(String html) {
        Observable<Document> documentObservable;
        if (StringUtils.isEmpty(html)) {
            // currentUrl is set here at build time, so a retry loads the same URL, and the chrome
            // client later compares WebView URLs with this prefix.
            currentUrl = "https://anime-pictures.net/anime-girls?page=" + pageIndex + "&lang=zh-cn";
            documentObservable = DocumentLoader.load(currentUrl);
        } else {
            // Deferring the parse into flatMap runs Jsoup only when subscribed, so a parse
            // exception becomes an onError event instead of a throw from this method.
            documentObservable = Observable.just(1).flatMap((value)->Observable.just(Jsoup.parse(html)));
        }
        return documentObservable.flatMap((doc)->{
            PagedResults<ImageData> data = new PagedResults<>();
            Elements elements = doc.select("picture");
            if (elements != null && elements.size() > 0) {
                List<ImageData> images = new ArrayList<>();
                for (Element element : elements) {
                    // The picture element's parent is taken as the link to the post page; its href
                    // becomes the item link.
                    Element a = element.parent();

                    Element targetElement = element.selectFirst("img");
                    // The alt text holds the size, such as "1920x1080"; entries whose alt has no
                    // "x" are skipped.
                    String text = targetElement.attr("alt")
                            .replace("Anime picture ", "");
                    if (!text.contains("x")) {
                        continue;
                    }
                    ImageData imageData = new ImageData();
                    String srcStr = targetElement.attr("src");
                    if (StringUtils.isEmpty(srcStr)) {
                        // Falls back to the picture element's data-src when the img has no src.
                        srcStr = element.attr("data-src");
                    }
                    String previewsUrl = UrlResolver.resolve("https://anime-pictures.net"
                            , srcStr);
                    imageData.setSmallUrl(previewsUrl);
                    // Full-size URL guessed from the preview URL: for example
                    // "//opreviews.host/a/b_cp.png.avif" becomes "//oimages.host/a/b.png";
                    // retryNextExtension swaps the extension when this guess fails.
                    previewsUrl = previewsUrl.replace("opreviews.", "oimages.").replace(".avif", "")
                            .replace("_cp", "").replace("_bp", "");
                    imageData.setUrl(previewsUrl);
                    // "1920x1080" gives w=1920 and h=1080; a part that is not a number throws
                    // NumberFormatException, which fails the page through the retry and then
                    // onError.
                    String[] wh = text.replace("动漫图片 ", "").split("x");
                    imageData.setW(Integer.parseInt(wh[0]));
                    imageData.setH(Integer.parseInt(wh[1]));
                    String href = a.attr("href");
                    // replace removes every dot in href, so "./posts/123" becomes "/posts/123"
                    // before the host is added.
                    if (href.startsWith(".")) {
                        href = href.replace(".", "");
                    }
                    imageData.setLink("https://anime-pictures.net" + href);
                    imageData.setTempImageRes(-1);
                    images.add(imageData);
                }
                // hasMore is true only when at least one picture was kept, so an empty page ends
                // load-more.
                data.setHasMore(StringUtils.isNotEmpty(images));
                data.setResults(images);
            }
            return Observable.just(data);
        });
    }
    
    
    private void loadNextPage() {
        requestNextPage(null);
    }
    
    /**
     * Appends one page; html follows the same rules as in loadPage, and setting isLoadingMore
     * routes WebView HTML back to this method.
     */
    private void requestNextPage(String html) {
        isLoadingMore = true;
        // A longer 7-second timeout than loadPage, with the same single retry after 200 ms.
        buildPageObservable(html).timeout(7L, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 200, TimeUnit.MILLISECONDS))
                .compose(bindUntilDestroy()).subscribe(new BaseObserver<PagedResults<ImageData>>(){
                    @Override
                    public void onNext(PagedResults<ImageData> data) {
                        if (refreshLayout == null) {
                            return;
                        }
                        // addData keeps existing items; loadMoreComplete lets the adapter ask for
                        // the next page again.
                        adapter.addData(data.getResults());
                        if (data.hasMore()) {
                            adapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            adapter.getLoadMoreModule().loadMoreEnd();
                        }
                        pageIndex++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        adapter.getLoadMoreModule().loadMoreFail();
                        // Same WebView fallback as loadPage, but the HTML returns here because
                        // isLoadingMore is true; loadMoreFail lets the user tap to retry.
                        webView.loadUrl(currentUrl);
                        ToastUtils.showError("重新加载中:" + e.getMessage());
                    }
                });
    }
    

    /**
     * Requests the storage permission group; on success the image is captured from the page now
     * shown in the WebView, which must be the opened image.
     */
    private void checkStoragePermission() {
        com.hjq.permissions.XXPermissions.with(this)
                .permission(com.hjq.permissions.Permission.Group.STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean isAll) {
                        permissionGranted = true;
                        // Capture goes through JavaScript; the result returns asynchronously
                        // through onImageBase64 into saveImage.
                        requestImageBase64();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean quick) {
                        // Nothing is saved, so the saving dialog closes.
                        getBaseActivity();
                        if (permissionDialog == null) {
                            permissionDialog = new MaterialDialog.Builder(getContext())
                                    .title("提示")
                                    .content("请先授予应用设备存储权限!")
                                    .positiveText("确定")
                                    .onPositive((dialog, which) -> onPositiveClick(quick, dialog, which))
                                    .negativeText("关闭")
                                    .onNegative((dialog, which) -> onNegativeClick(dialog, which))
                                    .canceledOnTouchOutside(false)
                                    .cancelable(false)
                                    .build();
                        }
                        // The dialog is built once and reused; showing it only when hidden avoids
                        // stacking on repeated denials.
                        if (!permissionDialog.isShowing()) {
                            permissionDialog.show();
                        }

                    }

                    private void onPositiveClick(boolean deniedPermanent, MaterialDialog dialog, DialogAction which) {
                        // When the flag passed as quick is true, the app settings screen opens.
                        // Otherwise, permission is requested again.
                        if (deniedPermanent) {
                            ActivityNavigator.openAppSettings(getActivity());
                        } else {
                            checkStoragePermission();
                        }

                    }

                    private void onNegativeClick(MaterialDialog dialog, DialogAction which) {
                        permissionGranted = true;
                    }
                });
    }

    boolean permissionGranted = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 刷新主题色
     */
    public void refreshTheme() {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setColorSchemeResources(ThemeSettings.getThemeColorRes());
    }

    /**
     * The WebView uses the application context, so it is not tied to the activity that hosts this
     * fragment.
     */
    private void openHomePage() {
        if (webView == null) {
            webView = new WebView(com.privenix.core.CoreInit.getApplication());
            setupWebView();
        }
        webView.loadUrl("https://anime-pictures.net/");
    }

    /**
     * Configures the WebView and registers the bridge under the name "didi_control", which every
     * injected script calls; this must run before the first load so the scripts find the bridge.
     */
    public void setupWebView() {
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);

        //支持缩放
        webSettings.setSupportZoom(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setNeedInitialFocus(true);

        // Bridge callbacks: page HTML goes to the list loaders, image size to the preview bar,
        // base64 data to saveImage.
        webView.addJavascriptInterface(new JsInterface(new JsActions() {
            @Override
            public void onHtml(String html) {
                JsActions.super.onHtml(html);
                // The same HTML can finish either a refresh or a load-more, depending on which one
                // started the WebView fallback.
                if (isLoadingMore) {
                    requestNextPage(html);
                } else {
                    loadPage(html);
                }
            }

            @Override
            public void onImageBase64(String base64) {
                saveImage(base64);
            }

            @Override
            public void onImageSize(String size) {
                if (webView == null) {
                    return;
                }
                // "err" comes from the size script's catch or from pages with more than one img;
                // "undefined" means the value was not set. Either case tries the next extension,
                // posted so the view work runs on the UI thread.
                if ("err".equals(size) || "undefined".equals((size))) {
                    webView.post(this::retryNextExtension);
                } else if (resolutionText != null) {
                    // A size was read, so the image URL derived from the preview works; later taps
                    // skip the post page.
                    useLinkUrl = false;
                    resolutionText.post(() -> showResolution(size));
                }
            }

            // 当前图片无法读取尺寸时，换用下一个扩展名重新加载
            private void retryNextExtension() {
                if (webView == null) {
                    return;
                }
                bottomBar.setVisibility(View.GONE);
                String curImageUrl = webView.getUrl();
                // Retries only when the WebView shows an image file, not a post or list page.
                if (!isImageUrl(curImageUrl)) {
                    return;
                }
                String url = currentImage.getUrl().toString();

                // Takes the extension from the stored URL: ".../b.png?x=1" gives the file name
                // "b.png", and index 1 after splitting on "." gives "png".
                String replaceStr = url.split("\\?")[0];
                String[] split = replaceStr.split("/");
                String lastSpl = split[split.length - 1].split("\\.")[1];
                // With the list [jpg, png, jpeg] and a URL ending in jpg, jpg is dropped, png is
                // loaded and dropped; the next failure loads jpeg; after that the list is empty
                // and nothing is loaded.
                if (imageExtensions.size() > 0) {
                    if (lastSpl.equals(imageExtensions.get(0))) {
                        imageExtensions.remove(0);
                    }
                    if (imageExtensions.size() > 0) {
                        if (webView == null) {
                            return;
                        }
                        // The stored URL is never changed, so each retry swaps from the original
                        // extension, and replace changes every match of it in the URL.
                        webView.loadUrl(currentImage.getUrl().toString().replace(lastSpl, imageExtensions.get(0)));
                        imageExtensions.remove(0);
                    }
                }
            }

            private void showResolution(String size) {
                if (resolutionText == null) {
                    return;
                }
                resolutionText.setText(size);
                bottomBar.setVisibility(View.VISIBLE);
            }
        }), "didi_control");
        // Hardware layers from KitKat on and software layers below it; from Lollipop, mixed http
        // and https content is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4到5.0
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { //4.4以下
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // 开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);

        // The chrome client drives each page by injecting a script once per load, chosen by URL
        // and progress.
        webView.setWebChromeClient(new WebChromeClient() {
            // Guards against running a script again as progress moves up within the same load.
            boolean scriptRan = false;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (view == null) {
                    return;
                }
                // Progress under 90 counts as a new load and re-arms the script; a load that jumps
                // straight to 100 keeps the earlier state.
                if (newProgress < 90) {
                    scriptRan = false;
                }
                // scriptRan is set once the list page HTML is sent, so each load feeds loadPage or
                // requestNextPage only once. The startsWith test on currentUrl is what limits this
                // to the list page.
                if (newProgress >= 80 && view.getUrl().startsWith(currentUrl) && !scriptRan) {
                    scriptRan = true;
                    com.privenix.core.log.Logger.log("执行html js了，newProgress:" + newProgress);
                    webView.evaluateJavascript("" +
                                    "javascript:" +
                                    "window.didi_control.getHtml(document.getElementsByTagName('html')[0].innerHTML);"
                            , null);
                } else if (!scriptRan && newProgress >= 100 && view.getUrl().startsWith("https://anime-pictures.net/posts/")) {
                    // Post page fully loaded: clicking big_preview moves the WebView to the full
                    // image, which the next branch then measures.
                    scriptRan = true;
                    webView.evaluateJavascript("" +
                                    "javascript: document.getElementById('big_preview').click()"
                            , null);
                } else if (currentImage != null && newProgress >= 100 && isImageUrl(view.getUrl()) && !scriptRan) {
                    // Image page fully loaded after a tap: the script reports the first img's
                    // natural width and height as "WxH" through getImageSize.
                    scriptRan = true;
                    webView.evaluateJavascript("" +
                                    "javascript: " +
                                    "try {\n\n" +
                                    "  var imgs = document.getElementsByTagName('img');\n" +
                                    "if(imgs.length>1){didi_control.getImageSize('err');}\n" +
                                    "  didi_control.getImageSize(imgs[0].naturalWidth + 'x' +" +
                                    "imgs[0].naturalHeight)\n" +
                                    "} catch (err) {\n\n" +
                                    "  didi_control.getImageSize('err')\n\n" +
                                    "}\n"
                            , null);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Pages with certificate errors are not loaded at all.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                //断网或者网络连接超时
                com.privenix.core.log.Logger.log(description + "-- error code " + errorCode + " of " + failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false for these two prefixes lets the WebView load them itself; other
                // URLs use the default handling.
                if (url.startsWith("intent") || url.startsWith("youku")) {
                    return false;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);

            }
        });
    }

    private static void logResult(String value) {
        com.privenix.core.log.Logger.log(value);
    }

    MaterialDialog permissionDialog;


    private void requestImageBase64() {
        // Draws the first img at full natural size onto a canvas, and toDataURL returns it as a
        // data URL through getImageBase64.
        String javascript = "" +
                "javascript: var c = document.createElement('canvas');\n" +
                "var ctx = c.getContext('2d');\n" +
                "var img = document.getElementsByTagName('img')[0];\n" +
                "c.height=img.naturalHeight;\n" +
                "c.width=img.naturalWidth;\n" +
                "ctx.drawImage(img, 0, 0," +
                "img.naturalWidth, img.naturalHeight);\n" +
                "didi_control.getImageBase64(c.toDataURL());";
        // The value returned by evaluateJavascript is only logged; the image data arrives through
        // the bridge.
        webView.evaluateJavascript(javascript, ImageHomeFragment::logResult);
    }

    private ImageData currentImage;


    private void saveImage(String base64) {
        Observable.just(1).map(r -> {
            // 解码，然后将字节转换为文件
            String content = base64.substring(base64.indexOf(',') + 1);
            // The data URL prefix up to the first comma has been removed, so only the base64
            // payload is decoded.
            byte[] bytes = Base64.decode(content, android.util.Base64.DEFAULT);//将字符串转换为byte数组

            // The file name is the current time in milliseconds; the extension comes from the
            // stored image URL: .png, .gif, otherwise .jpg.
            String filePath = ApiConfig.imageSaveDir + System.currentTimeMillis();
            String url = currentImage.getUrl();
            filePath += url.contains(".png") ? ".png" : (url.contains(".gif") ? ".gif" : ".jpg");
            File file = new File(filePath);
            // Clears any file already at this path, and mkdirs creates the save folder on first
            // use.
            if (file.exists()) {
                file.delete();
            }
            file.getParentFile().mkdirs();
            FileOutputStream output = null;
            try {
                output = new FileOutputStream(filePath);
                output.write(bytes);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (output != null) {
                    try {
                        output.flush();
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The path reaches onNext, which shows it in the toast and passes it to the media
            // scanner.
            return filePath;
        }).compose(bindUntilDestroy()).subscribe(new BaseObserver<String>() {
            @Override
            public void onNext(String filePath) {
                getBaseActivity();
                scanFile(getActivity(), filePath);
                ToastUtils.showSuccess("已保存: " + filePath);
            }
        });

    }


    /**
     * @param context activity
     * @param file    需要扫描的文件
     */
    public static void scanFile(Activity context, String file) {
        // Sends the scan broadcast twice, once with the URI from getFileUri and once with a plain
        // file URI; any exception is only printed.
        try {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    getFileUri(new File(file))));
            // 知会系统相册刷新
            context.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(file))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Uri getFileUri(File file) {
        Uri fileUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProviderUtils.getUri(GsonUtils.getContext(),
                    "image/*"
                    , file);

        } else {
            fileUri = Uri.fromFile(file);
        }

        return fileUri;
    }

    private void showPreview() {
        if (previewDialog == null) {
            // On the first preview the WebView is moved into the layout at index 0 and the sheet
            // is built; later calls only show the same sheet again.
            previewLayout.addView(webView, 0);
            previewDialog = new QMUIBottomSheet(getContext());
            previewDialog.addContentView(previewLayout, new QMUIPriorityLinearLayout.LayoutParams(-1, -1));
        }

        previewDialog.show();
    }

    /**
     * Compares only the URL's ending, so a query string after the extension makes it false.
     */
    private boolean isImageUrl(String curImageUrl) {
        return curImageUrl.endsWith("jpg") || curImageUrl.endsWith("png") || curImageUrl.endsWith("jpeg") || curImageUrl.endsWith("gif");
    }

    @Override
    protected void initListeners() {

    }
}
