/*
 * JavaScript bridge that shows the received value as an info toast and then hands the call to a
 * MangabzCallback. JavaScript calls these methods by their exact Java names, so renaming one
 * breaks the page script that uses it.
 */
package video.zzjdev.info.util;

import android.webkit.JavascriptInterface;

public class MangabzJsInterface {
    MangabzCallback callback;

    public MangabzJsInterface(MangabzCallback callback) {
        this.callback = callback;
    }

    // webView js调用
    @JavascriptInterface
    public void collect(String id, String bid, String cid) {
        // The toast shows only id; bid and cid go straight to the callback.
        ToastUtils.showInfo(id);
        callback.onCollect(id, bid, cid);
    }

    @JavascriptInterface
    public void dalv_search_success(String name){
        ToastUtils.showInfo(name);
        callback.onSearchSuccess(name);
    }

    public interface MangabzCallback {
        void onCollect(String id, String bid, String cid);
        void onSearchSuccess(String name);
    }
}
