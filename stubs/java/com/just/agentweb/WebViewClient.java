// Stand-in for AgentWeb's WebViewClient (the library is not served): android.webkit.WebViewClient
// that hands links to other apps to DefaultWebClient as the builder's OpenOtherPageWays says.
package com.just.agentweb;

import android.app.Activity;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {

    Activity activity;
    DefaultWebClient.OpenOtherPageWays openOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return DefaultWebClient.handleOtherPage(activity, url, openOtherPageWays);
    }
}
