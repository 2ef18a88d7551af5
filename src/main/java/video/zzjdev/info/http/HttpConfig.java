/*
 * Supplies settings for the app's OkHttp client: fixed connect, write and read timeouts and an
 * interceptor that edits each request and response. On the way out, the interceptor adds per-host
 * headers, gives urls that ApiHosts treats as API calls session and device headers, and attaches
 * stored WebView cookies and a User-Agent to other hosts. It then replays remembered redirect
 * targets for two fixed hosts and finally moves API calls to the current base host. On the way
 * back, it may rewrite a Location header, records 302 targets in a map shared with the request
 * side, and stores Set-Cookie values in the same cookie store.
 */
package video.zzjdev.info.http;

import android.webkit.CookieManager;

import com.privenix.core.BuildConfig;
import com.privenix.core.eventbus.EventBus;
import com.privenix.core.http.interceptor.InterceptHandler;
import com.privenix.core.log.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.UserInfo;
import video.zzjdev.info.util.ApiHosts;
import video.zzjdev.info.util.DeviceIdEncoder;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.HeaderValueEncoder;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.TimeUtil;
import video.zzjdev.info.util.UrlUtils;
import video.zzjdev.info.util.UserAgentUtils;
import video.zzjdev.info.util.account.DeviceIdCache;
import video.zzjdev.info.util.account.UserManager;

public class HttpConfig implements com.privenix.core.http.interceptor.HttpConfig {

    /**
     * Replaced with the cached user on every API request and read only within that same request,
     * so a logout shows on the next call.
     */
    UserInfo currentUser = null;

    // 302 targets remembered per request url
    Map<String, String> redirectUrls = new HashMap<>();
    /**
     * The WebView cookie store is read by addCookieHeader and written by saveCookies, so cookies
     * are shared between this client and WebView.
     */
    private CookieManager cookieManager = CookieManager.getInstance();

    @Override
    public InterceptHandler getInterceptHandler() {
        return new HttpInterceptor();
    }

    @Override
    public boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    @Override
    public void configure(OkHttpClient.Builder builder) {
    }

    @Override
    public Interceptor[] getInterceptors() {
        return null;
    }

    @Override
    public CookieJar getCookieJar() {
        return null;
    }

    @Override
    public long getConnectTimeout() {
        return 6;
    }

    @Override
    public long getWriteTimeout() {
        return 10;
    }

    @Override
    public long getReadTimeout() {
        return 10;
    }



    private class HttpInterceptor implements InterceptHandler {
        @Override
        public Request onRequest(Request request, Interceptor.Chain chain) {
            Request.Builder builder = request.newBuilder();
            String url = request.url().toString();

            if (url.startsWith("http://css.njhzmxx.com")) {
                builder.addHeader("Referer", ApiConfig.yhdmIoUrl + "/");
            }
            if (url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png")
                    || url.endsWith(".gif") || url.endsWith(".webp")) {
                if (url.startsWith("https://oimages.anime-pictures.net/")) {
                    builder.addHeader("Cookie", "kira=8");
                }
                // Image urls return here, so they get no API headers, cookie, User-Agent or host
                // rewrite and never reach rewriteRequest or the device id cache.
                return builder.build();
            }
            if (url.startsWith(ApiConfig.dmbusUrl)) {
                builder.addHeader("Accept", "*/*");
            }
            if (ApiHosts.isApiUrl(url)) {
                currentUser = UserManager.getCachedUser();
                if (StringUtils.isNotEmpty(currentUser)) {
                    builder.addHeader("session", HeaderValueEncoder.encode(String.valueOf(currentUser.getUid())));
                }
                builder.addHeader("app-version", "231");
                builder.addHeader("deviceId", DeviceIdEncoder.encode(GsonUtils.getDeviceSeed()));
                // imei and liu each take their own currentTimeMillis reading before encoding; liu
                // is its reading minus 231, so a reading of 1000 gives 769.
                builder.addHeader("imei", HeaderValueEncoder.encode(System.currentTimeMillis() + ""));
                long liu = System.currentTimeMillis() - 231L;
                builder.addHeader("liu", HeaderValueEncoder.encode(liu + ""));
            } else {
                try {
                    // Cookie and User-Agent are added only when the request lacks them, so headers
                    // set by the caller take precedence.
                    builder = addCookieHeader(request, builder);

                    String userAgent;
                    userAgent = request.header("User-Agent");
                    if (StringUtils.isEmpty(userAgent)) {
                        // The Mac variant replaces every "Android" and "Mobile" in the normal
                        // User-Agent with "Mac". Because && binds tighter than ||, the "/play/"
                        // exclusion applies only to the first Mac url.
                        if (url.contains("lanzou")
                                || url.startsWith(ApiConfig.macUserAgentUrl1) && !url.contains("/play/")
                                || url.startsWith("http://share.xfapi.top:88")
                                || url.startsWith(ApiConfig.macUserAgentUrl2)
                                || url.startsWith(ApiConfig.macUserAgentUrl3)
                                || url.startsWith(ApiConfig.macUserAgentUrl4 + "/index.php/chapter/")
                                || url.startsWith(ApiConfig.macUserAgentUrl5)) {
                            builder.addHeader("User-Agent", UserAgentUtils.getUserAgent().replace("Android", "Mac").replace("Mobile", "Mac"));
                        } else {
                            builder.addHeader("User-Agent", UserAgentUtils.getUserAgent());
                        }
                    }
                } catch (Exception e) {
                    // A failure here is printed, and the request continues with whatever headers
                    // were added before it.
                    e.printStackTrace();
                }
            }
            if (url.startsWith("https://203.0.113.10:33555") || url.startsWith("https://203.0.113.20:2222/Timi")) {
                // A stored target rebuilds from the original request, so every header added above
                // is dropped and rewriteRequest is skipped for this call.
                if (redirectUrls != null && StringUtils.isNotEmpty(redirectUrls.get(url))) {
                    builder = request.newBuilder();
                    builder.url(redirectUrls.get(url));
                    return builder.build();
                }
            }
            return rewriteRequest(url, builder);
        }

        @Override
        public Response onResponse(Response response, Interceptor.Chain chain) throws IOException {
            String url = response.request().url().toString();
            // The size is posted as text under "GET_IMAGE_SIZE" only for 200 image bodies over 200
            // KiB (204800 bytes); a body reporting -1 for unknown length never qualifies.
            if (response.code() == 200
                    && response.body() != null
                    && url.contains("anime-pictures.net")
                    && response.body().contentType().toString().startsWith("image")
                    && response.body().contentLength() > 200 * 1024) {
                EventBus.getDefault().post(TimeUtil.formatSize(response.body().contentLength()), "GET_IMAGE_SIZE");
            }

            if (response.code() == 301) {
                if (response.header("location").startsWith("/posts/")) {
                    Headers.Builder headerBuilder = response.headers().newBuilder();
                    // For a 301 whose Location starts with "/posts/", Location becomes the request
                    // url with its extension swapped, so ".../a.jpg" turns into ".../a.png?1" and
                    // any other url has ".png" turned into ".jpg?1"; replace changes every
                    // occurrence in the url.
                    if (url.endsWith(".jpg")) {
                        url = url.replace(".jpg", ".png?1");
                    } else {
                        url = url.replace(".png", ".jpg?1");
                    }
                    headerBuilder.set("location", url);
                    response = response.newBuilder()
                            .headers(headerBuilder.build())
                            .build();
                }
            }
            Logger.log( url + " ----- 请求结束 code:" + response.code());

            // The target is stored under the request url, and onRequest reuses it on later
            // calls.
            if (response.code() == 302) {
                // OkHttp header lookup ignores case, so this reads the same header as "location"
                // above.
                String redirectUrl = response.header("Location");
                if (StringUtils.isNotEmpty(redirectUrl) && redirectUrls != null) {
                    redirectUrls.put(url, redirectUrl);
                }
            }

            // Cookies are saved for every response, whatever its status code.
            return saveCookies(url, response);
        }

    }

    // Moves API requests to the current base host and keeps the cached device id in sync
    private Request rewriteRequest(String url, Request.Builder builder) {
        Request request = null;
        // Urls already on the base host, urls ending in "checkNetwork", and all calls made while
        // baseHost is empty keep their host. Otherwise every occurrence of the extracted base in
        // the url is replaced.
        if (ApiHosts.isApiUrl(url)) {
            if (StringUtils.isNotEmpty(ApiHosts.baseHost)
                    && !url.startsWith(ApiHosts.baseHost)
                    && !url.endsWith("checkNetwork")) {
                String start = UrlUtils.extractBaseUrl(url);
                request = builder.url(url.replace(start, ApiHosts.baseHost)).build();
            } else {
                request = builder.build();
            }
        } else {
            request = builder.build();
        }
        // Only requests with a deviceId header update the cache. A changed id is counted before
        // the new one is saved.
        String deviceId = request.header("deviceId");
        String lastDeviceId = DeviceIdCache.getLastDeviceId();
        if (StringUtils.isNotEmpty(deviceId)) {
            if (StringUtils.isEmpty(lastDeviceId)) {
                DeviceIdCache.saveDeviceId(deviceId);
            } else if (!lastDeviceId.equals(deviceId)) {
                DeviceIdCache.increaseChangeCount();
                DeviceIdCache.saveDeviceId(deviceId);
            }
        }

        return request;
    }

    private Request.Builder addCookieHeader(Request request, Request.Builder builder) {
        try {
            String url = request.url().toString();

            String cookie = cookieManager.getCookie(url);
            String existingCookie;
            existingCookie = request.header("Cookie");
            // A Cookie header already set by the caller is kept, and an absent or empty stored
            // cookie adds nothing.
            if (existingCookie == null && cookie != null && !cookie.isEmpty()) {
                // Urls under these three prefixes never receive stored cookies.
                if (url.startsWith(ApiConfig.cookieFreeUrl1)
                        || url.startsWith(ApiConfig.cookieFreeUrl2)
                        || url.startsWith(ApiConfig.cookieFreeUrl3)) {
                    return builder;
                }
                if (cookie != null) {
                    // only tab and printable ASCII are allowed in a header value
                    int len = cookie.length();
                    for (int i = 0; i < len; ++i) {
                        char c = cookie.charAt(i);
                        if (((c > 31 || c == 9) && c < 127)) {

                        } else {
                            // A single disallowed character drops the whole cookie instead of just
                            // that character.
                            return builder;
                        }
                    }
                }
                return builder.addHeader("Cookie", cookie);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * Each Set-Cookie header is written to the CookieManager on its own, under the url passed in.
     */
    private Response saveCookies(String url, Response response) {
        // Each cookie is stored under this response's request url, not under any redirect target.
        for (String cookie : response.headers("Set-Cookie")) {
            cookieManager.setCookie(url, cookie);
        }
        return response;
    }

}
