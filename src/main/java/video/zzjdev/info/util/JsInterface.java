/*
 * Bridge object exposed to WebView JavaScript. Each annotated method receives one page event and
 * forwards it to the matching JsActions callback, some after logging. WebView runs these methods
 * on its own bridge thread rather than the UI thread, so callbacks that touch views must switch
 * threads themselves.
 */
package video.zzjdev.info.util;

import android.webkit.JavascriptInterface;

import com.privenix.core.log.Logger;

/**
 * @describe WebView 与 JS和Android数据交互
 */
public class JsInterface {
    /**
     * Receives every forwarded event; set once in the constructor.
     */
    JsActions actions;
    public JsInterface(JsActions actions) {
        this.actions = actions;
    }

    // webView js调用
    @JavascriptInterface
    public void callFinish() {
        actions.onFinish();
    }

    @JavascriptInterface
    public void getHtml(String html){
        Logger.log("html:"+html);
        actions.onHtml(html);
    }

    @JavascriptInterface
    public void catchVideo(String url){
        // Drops any URL not starting with "http"; since the check is a prefix match, "https" URLs
        // pass too.
        if(!url.startsWith("http")){
            return;
        }
        Logger.log("catchVideo:"+url);
        actions.onCatchVideo(url);
    }

    @JavascriptInterface
    public void catchIframe(String url){
        Logger.log("catchIframe:"+url);
        actions.onCatchIframe(url);
    }

    @JavascriptInterface
    public void password(String pw){
        // Logs only the fixed text "pw", not the received value.
        Logger.log("pw");
        actions.onPassword(pw);
    }

    @JavascriptInterface
    public void clickPlay(String json){
        actions.onClickPlay(json);
    }

    @JavascriptInterface
    public void getLines(String lines){
        actions.onLines(lines);
    }

    @JavascriptInterface
    public void getEddDMRealVideoUrl(String url){
        actions.onEddDMRealVideoUrl(url);
    }

    /** 图片转字符串 base64 */
    @JavascriptInterface
    public void getImageBase64(String base64){
        // The string arrives already encoded by page script and is passed on unchanged.
        actions.onImageBase64(base64);
    }

    /** 获取图片宽高信息 */
    @JavascriptInterface
    public void getImageSize(String size){
        actions.onImageSize(size);
    }


}
