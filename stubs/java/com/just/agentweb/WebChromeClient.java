// Stand-in for AgentWeb's WebChromeClient (the library is not served): android.webkit.WebChromeClient
// that moves the page-load indicator, when the builder asked for one.
package com.just.agentweb;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class WebChromeClient extends android.webkit.WebChromeClient {

    ProgressBar indicator;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // An override that skips super stops the indicator here, while AgentWeb still moves it.
        if (indicator != null) {
            indicator.setProgress(newProgress);
            indicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }
}
