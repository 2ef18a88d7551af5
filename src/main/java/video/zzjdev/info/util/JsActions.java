/*
 * Callbacks for WebView page events, each with an empty default body, so an implementer overrides
 * only the events it needs; JsInterface forwards to them.
 */
package video.zzjdev.info.util;

public interface JsActions {
    // webView js调用

    default void onFinish(){

    }

    default void onHtml(String html){

    }

    default void onCatchVideo(String url){

    }

    default void onCatchIframe(String url){

    }

    default void onPassword(String pw){

    }

    default void onClickPlay(String json){

    }

    default void onLines(String lines){

    }

    default void onEddDMRealVideoUrl(String url){

    }

    default void onImageBase64(String base64){

    }

    default void onImageSize(String size){

    }


}
