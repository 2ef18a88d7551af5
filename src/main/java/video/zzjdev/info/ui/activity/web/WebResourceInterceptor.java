/*
 * Decides for each WebView resource request whether to answer with an empty HTML page, return null
 * so the WebView loads it itself, or replay the request through the app's HTTP client and wrap the
 * result. Requests with no URL or with a Range header get the empty page, and mp4 or .ts media
 * URLs are handed back to the WebView. Requests whose host contains an entry of the configured DNS
 * list are refetched: GET requests, and POST requests with form data, are sent through HttpApi
 * with the page's headers, and the upstream MIME type and headers are copied into the returned
 * response. For one POST endpoint, a play URL read from the JSON reply is posted on EventBus under
 * "START_PLAY" instead of being returned.
 */
package video.zzjdev.info.ui.activity.web;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.privenix.core.eventbus.EventBus;
import com.privenix.core.http.remote.client.ApiClient;
import com.privenix.core.log.Logger;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.http.api.remote.HttpApi;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.UrlUtils;
import video.zzjdev.info.util.account.AppConfigManager;

/**
 * WebView 资源请求拦截逻辑。
 * 根据 URL 决定是否拦截、代理转发还是跳过。
 */
public class WebResourceInterceptor {

    /**
     * 处理 WebView 的资源请求拦截。
     * @return 拦截后的响应，若返回 null 则让 WebView 自行加载
     */
    public static WebResourceResponse intercept(String url, Map<String, String> headers,
                                                        String method, String postData) throws Exception {
        Logger.log("getAjaxData", postData);
        // An empty body, rather than null, keeps the WebView from loading anything for this
        // request.
        if (url == null) {
            return new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream("".getBytes()));
        }
        // 跳过 Range 请求
        if (headers.containsKey("Range")) {
            return new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream("".getBytes()));
        }
        // 跳过 mp4/ts 直接访问
        if (url.contains("mp4") || url.endsWith(".ts")) {
            if (!url.contains("?")) return null;
            if (url.split("\\?")[0].contains("mp4") || url.endsWith(".ts")) return null;
        }
        // The only URLs that skip this block are those that both start with passThroughPrefix and
        // end with ".png"; they get the empty page below.
        if (url != null && (!url.startsWith(ApiConfig.passThroughPrefix) || !url.endsWith(".png"))) {
            // The host is read before the rewrite, so DNS matching uses the host from the original
            // URL.
            String host = Uri.parse(url).getHost();
            // One fixed player origin is swapped for another before the request is sent.
            if (url.startsWith("https://player.cycdm01.top")) {
                url = url.replace("https://player.cycdm01.top", "https://player.cycanime.com");
            }
            List<String> dnsList = AppConfigManager.getDnsList();
            // With no DNS list configured, nothing is proxied and the WebView loads every
            // remaining request itself.
            if (StringUtils.isEmpty(dnsList)) return null;
            for (String dns : dnsList) {
                // This is a substring test, so an entry "abc" matches the host "cdn.abc.net". Each
                // matching entry sends the request; a success returns at once, while a failure
                // lets the next matching entry send it again.
                if (host.contains(dns)) {
                    Logger.log("ips", url);
                    if (method.equalsIgnoreCase("get")) {
                        Call<ResponseBody> call;
                        if (headers != null) {
                            // The CORS fields are written into the caller's header map, so they
                            // are sent upstream along with the page's own headers.
                            if (url.startsWith(ApiConfig.corsPrefix)) {
                                headers.put("Access-Control-Allow-Origin", ApiConfig.corsOrigin);
                                headers.put("Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE");
                                headers.put("Access-Control-Allow-Credentials", "true");
                                headers.put("access-control-expose-headers ETag",
                                        "Content-Length, x-bce-next-append-offset, x-bce-object-type, x-bce-request-id");
                            }
                            call = ApiClient.create(HttpApi.class).fetchWithHeaders(url, headers);
                        } else {
                            call = ApiClient.create(HttpApi.class).fetchCall(url);
                        }
                        try {
                            Response<ResponseBody> response = call.execute();
                            MediaType type = response.body().contentType();
                            // Only type and subtype are kept and the charset is always given as
                            // UTF-8: "text/html; charset=gbk" becomes "text/html".
                            String mimeType = type.type() + "/" + type.subtype();
                            // For these two script URLs the subtype is forced, so an upstream
                            // "text/html" becomes "text/js".
                            if (url.startsWith(ApiConfig.nicotvBetUrl + "/player.php")
                                    || url.startsWith(ApiConfig.yxsfBaseUrl + "/yxsf/player/dpx2/dett.js")) {
                                mimeType = type.type() + "/js";
                            }
                            WebResourceResponse webResponse = new WebResourceResponse(mimeType, "UTF-8",
                                    response.body().byteStream());
                            HashMap<String, String> responseHeaders = new HashMap<>();
                            // OkHttp's Headers.get returns the last value for a name, so repeated
                            // headers such as Set-Cookie keep only their last value here.
                            for (String headerName : response.headers().names()) {
                                responseHeaders.put(headerName, response.headers().get(headerName));
                            }
                            webResponse.setResponseHeaders(responseHeaders);
                            return webResponse;
                        } catch (Exception e) {
                            // A failed fetch is only printed; the loop moves on and, if nothing
                            // else succeeds, the method returns null.
                            e.printStackTrace();
                        }
                    } else if (method.equalsIgnoreCase("post") && StringUtils.isNotEmpty(postData) && !"undefined".equals(postData)) {
                        Call<ResponseBody> call;
                        if (headers != null) {
                            // The User-Agent is removed from the caller's map, so the page's value
                            // is not forwarded.
                            headers.remove("User-Agent");
                            call = ApiClient.create(HttpApi.class).postFormWithHeaders(url, headers, UrlUtils.parseParams(postData));
                        } else {
                            call = ApiClient.create(HttpApi.class).postForm(url, UrlUtils.parseParams(postData));
                        }
                        try {
                            Response response = call.execute();
                            MediaType type = ((ResponseBody) response.body()).contentType();
                            // Only a 200 reply from this endpoint is read as JSON; its url field
                            // is URL-decoded and posted under "START_PLAY", and returning null
                            // leaves the WebView to load the request itself.
                            if (response.code() == 200 && url.startsWith("https://bfq.cddys.me/") && url.endsWith("/API.php")) {
                                String playUrl = new JSONObject(((ResponseBody) response.body()).string()).getString("url");
                                if (StringUtils.isNotEmpty(playUrl)) {
                                    EventBus.getDefault().post(
                                            URLDecoder.decode(playUrl, StandardCharsets.UTF_8.name()), "START_PLAY");
                                    return null;
                                }
                            }
                            WebResourceResponse webResponse = new WebResourceResponse(
                                    type.type() + "/" + type.subtype(), "UTF-8",
                                    new ByteArrayInputStream(((ResponseBody) response.body()).bytes()));
                            HashMap<String, String> responseHeaders = new HashMap<>();
                            for (String headerName : response.headers().names()) {
                                responseHeaders.put(headerName, response.headers().get(headerName));
                            }
                            webResponse.setResponseHeaders(responseHeaders);
                            return webResponse;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (url != null) {
            return new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream("".getBytes()));
        }
        // Every case not answered above, including hosts not in the DNS list and failed fetches,
        // is left to the WebView.
        return null;
    }
}
