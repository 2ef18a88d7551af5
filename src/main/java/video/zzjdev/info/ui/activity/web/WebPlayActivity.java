/*
 * Shows a page full screen inside an AgentWeb container, loading the "url" extra with optional
 * headers parsed from the "requestHeaders" JSON extra. Each time page progress reaches 100%, a
 * script delayed by 1000 ms clicks every element whose text contains "点击播放". Requests under one
 * fixed https prefix are fetched again through HttpsURLConnection and returned with added
 * cross-origin headers for ApiConfig.iyhdmmUrl. The activity forwards pause, resume and destroy to
 * the AgentWeb WebView and disables its OrientationController when destroyed.
 */
package video.zzjdev.info.ui.activity.web;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebViewClient;
import com.just.agentweb.WebChromeClient;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.privenix.core.log.Logger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import video.zzjdev.info.R;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.ui.view.RotateLoading;
import video.zzjdev.info.util.StringUtils;

public class WebPlayActivity extends BaseActivity {
    @BindView(R.id.fl_parent)
    FrameLayout fl_parent;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;
    AgentWeb agentWeb;
    OrientationController downloadHelper;
    /**
     * Stays null when the extra is missing or empty; it is passed to loadUrl unchanged.
     */
    Map<String, String> requestHeaders = null;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        // Any failure to go full screen or hide the navigation keys is only printed, so the layout
        // id is still returned.
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            CommonUtil.hideNavKey(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return R.layout.activity_web_play;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }

    String currentUrl = "";

    @Override
    public void initData(Bundle savedInstanceState) {
        String msg = getIntent().getStringExtra("requestHeaders");
        if (StringUtils.isNotEmpty(msg)) {
            Gson gson = new Gson();
            // The TypeToken keeps the Map<String, String> type for Gson; JSON that does not parse
            // makes fromJson throw.
            requestHeaders = gson.fromJson(msg, new TypeToken<Map<String, String>>() {
            }.getType());
        }
        openUrl(currentUrl = getIntent().getStringExtra("url"));
        iv_back.setOnClickListener((e) -> onBackClick(e));
        // Orientation control is enabled here without following system rotation, and onDestroy
        // disables it.
        downloadHelper = new OrientationController(this);
        downloadHelper.setEnabled(true);
        downloadHelper.setFollowSystemRotation(false);
    }

    private void onBackClick(View e) {
        onBackPressed();
    }

    /**
     * Each call builds a new AgentWeb placed at index 0 of fl_parent with -1 (MATCH_PARENT) in
     * both directions, and it asks before opening other apps' pages.
     */
    public void openUrl(String url) {
        (agentWeb = AgentWeb.with(this)
                .setAgentWebParent(fl_parent, 0, new FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        // The spinner goes away at 60% progress, before the page has finished
                        // loading.
                        if (newProgress >= 60) {
                            rotateloading.stop(null);
                            rotateloading.setVisibility(View.GONE);
                        }
                        // Every callback at 100% or more schedules its own run, so repeated
                        // full-progress events click matching elements again.
                        if (newProgress >= 100) {
                            view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // textContent includes descendant text, so every ancestor of
                                    // the play button also matches and is clicked.
                                    view.loadUrl("javascript: var btns = document.getElementsByTagName('*'); for(var i = 0; i < btns.length; i++){    if(btns[i].textContent.includes('点击播放')){btns[i].click();didi_control.clickPlay('')}}");
                                }
                            }, 1000);

                        }
                    }
                })
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        String url = request.getUrl().toString();
                        Logger.log(url);
                        // Only requests under this prefix are replaced; all others load normally.
                        if (!url.startsWith("https://pic.rmb.bdstatic.com/")) return super.shouldInterceptRequest(view, request);
                        Map<String, String> map = new ArrayMap<>();
                        try {
                            HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
                            // The verifier passes each check to the default verifier, so host
                            // checking matches the default.
                            conn.setHostnameVerifier((hostname, session) -> verify(hostname, session));
                            conn.setConnectTimeout(10000);
                            // 10 s to connect and 300 s to read, which leaves room for large
                            // files.
                            conn.setReadTimeout(300000);
                            // Copies the real response headers; HttpURLConnection reports the
                            // status line under a null key, which is copied too.
                            for (String key : conn.getHeaderFields().keySet()) {
                                map.put(key, conn.getHeaderField(key));
                            }
                            map.put("Access-Control-Allow-Origin", ApiConfig.iyhdmmUrl);
                            map.put("Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE");
                            map.put("Access-Control-Allow-Credentials", "true");
                            map.put("access-control-expose-headers ETag", "Content-Length, x-bce-next-append-offset, x-bce-object-type, x-bce-request-id\n");
                            // The reply always states status 200 "OK" and utf-8 encoding, whatever
                            // the server actually returned.
                            return new WebResourceResponse(conn.getContentType(), "utf-8", 200, "OK", map, conn.getInputStream());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Reached only after an exception, so a failed fetch falls back to the
                        // WebView's normal loading.
                        return super.shouldInterceptRequest(view, request);
                    }

                }).createAgentWeb()
                .ready()
                .get()).getUrlLoader().loadUrl(url, requestHeaders);
    }


    @Override
    protected void onDestroy() {
        // Both checks allow onDestroy to run even if initData never created these objects.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        if (downloadHelper != null) {
            downloadHelper.disable();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (agentWeb != null) {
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

    private static boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
