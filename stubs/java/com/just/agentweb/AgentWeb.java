// Stand-in for AgentWeb (com.just.agentweb; the library is not served): puts an android.webkit.WebView,
// with an optional load indicator, into the parent given, applies the settings, clients and JavaScript
// interfaces given, and hands page loads, scripts and the life cycle to that WebView.
package com.just.agentweb;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.LinkedHashMap;
import java.util.Map;

public class AgentWeb {

    public interface WebCreator {
        WebView getWebView();
    }

    public interface IUrlLoader {
        void loadUrl(String url);

        void loadUrl(String url, Map<String, String> headers);

        void stopLoading();
    }

    public interface JsAccessEntrace {
        void callJs(String js, ValueCallback<String> callback);
    }

    public interface WebLifeCycle {
        void onDestroy();
    }

    private final WebView mWebView;
    private final ViewGroup mWebParent;

    private AgentWeb(WebView webView, ViewGroup webParent) {
        mWebView = webView;
        mWebParent = webParent;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return () -> mWebView;
    }

    public IUrlLoader getUrlLoader() {
        // Called off the main thread, these WebView calls throw here, while AgentWeb's loader
        // posts them to the main thread.
        return new IUrlLoader() {
            @Override
            public void loadUrl(String url) {
                mWebView.loadUrl(url);
            }

            @Override
            public void loadUrl(String url, Map<String, String> headers) {
                mWebView.loadUrl(url, headers);
            }

            @Override
            public void stopLoading() {
                mWebView.stopLoading();
            }
        };
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return mWebView::evaluateJavascript;
    }

    public WebLifeCycle getWebLifeCycle() {
        return this::destroy;
    }

    /** Goes one page back; false when there is no page to go back to. */
    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /** Stops the page, takes the WebView out of its parent and destroys it. */
    public void destroy() {
        mWebView.stopLoading();
        if (mWebParent.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebParent.getParent()).removeView(mWebParent);
        }
        mWebView.destroy();
    }

    public static class AgentBuilder {

        private final Activity activity;
        private ViewGroup parent;
        private int index = -1;
        private ViewGroup.LayoutParams layoutParams;
        private boolean indicator;
        private DefaultWebClient.OpenOtherPageWays openOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;
        private IAgentWebSettings settings;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private final Map<String, Object> javascriptInterfaces = new LinkedHashMap<>();
        private WebView webView;
        private ProgressBar progressBar;
        private AgentWeb agentWeb;
        private boolean ready;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            return setAgentWebParent(parent, -1, layoutParams);
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.index = index;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            indicator = true;
            return this;
        }

        public AgentBuilder closeIndicator() {
            indicator = false;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays openOtherPageWays) {
            this.openOtherPageWays = openOtherPageWays;
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public AgentBuilder addJavascriptInterface(String name, Object object) {
            javascriptInterfaces.put(name, object);
            return this;
        }

        /** Creates the WebView (and the indicator) and adds them to the parent. */
        public AgentBuilder createAgentWeb() {
            webView = new WebView(activity);
            FrameLayout webParent = new FrameLayout(activity);
            webParent.addView(webView, new FrameLayout.LayoutParams(-1, -1));
            if (indicator) {
                progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
                progressBar.setMax(100);
                int height = (int) (3 * activity.getResources().getDisplayMetrics().density);
                webParent.addView(progressBar, new FrameLayout.LayoutParams(-1, height, Gravity.TOP));
            }
            parent.addView(webParent, index, layoutParams);
            agentWeb = new AgentWeb(webView, webParent);
            return this;
        }

        /**
         * Applies the settings, the clients and the JavaScript interfaces; a download goes to the app
         * that views its url (usually the browser) unless the settings hand it elsewhere.
         */
        public AgentBuilder ready() {
            if (ready) {
                return this;
            }
            ready = true;
            if (settings == null) {
                settings = new AbsAgentWebSettings() {
                };
            }
            if (settings instanceof AbsAgentWebSettings) {
                ((AbsAgentWebSettings) settings).bindAgentWeb(agentWeb);
            }
            settings.toSetting(webView);
            if (settings instanceof WebListenerManager) {
                ((WebListenerManager) settings).setDownloader(webView,
                        (url, userAgent, contentDisposition, mimetype, contentLength) -> DefaultWebClient.open(activity, url));
            }
            WebViewClient client = webViewClient == null ? new WebViewClient() : webViewClient;
            client.activity = activity;
            client.openOtherPageWays = openOtherPageWays;
            webView.setWebViewClient(client);
            WebChromeClient chromeClient = webChromeClient == null ? new WebChromeClient() : webChromeClient;
            chromeClient.indicator = progressBar;
            webView.setWebChromeClient(chromeClient);
            for (Map.Entry<String, Object> entry : javascriptInterfaces.entrySet()) {
                webView.addJavascriptInterface(entry.getValue(), entry.getKey());
            }
            return this;
        }

        public AgentWeb get() {
            ready();
            return agentWeb;
        }
    }
}
