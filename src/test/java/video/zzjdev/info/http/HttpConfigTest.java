/*
 * Checks the shared HTTP client from OkHttpClientProvider, with HttpConfig as its cookie jar, by
 * sending real requests to a local MockWebServer and reading what arrived. Each test queues one
 * reply, runs a GET through the client and inspects the recorded request, so the assertions see
 * the path, headers and cookies as they left the client. The tests share static state:
 * ApiConfig.defaultServerUrls, ApiHosts.baseHost and the WebView CookieManager. stop() puts the
 * first two back after every run.
 */
package video.zzjdev.info.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.privenix.core.http.interceptor.OkHttpClientProvider;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.UserInfo;
import video.zzjdev.info.util.ApiHosts;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.HeaderValueEncoder;
import video.zzjdev.info.util.UserAgentUtils;
import video.zzjdev.info.util.account.UserManager;

@RunWith(RobolectricTestRunner.class)
public class HttpConfigTest {

    // an app server address the test never serves: API requests to it must move to baseHost
    private static final String OLD_SERVER = "http://127.0.0.1:9";

    private final MockWebServer server = new MockWebServer();
    private OkHttpClient client;
    private String site;

    @Before
    public void start() throws Exception {
        server.start();
        site = server.url("/").toString().replaceAll("/$", "");
        GsonUtils.init(RuntimeEnvironment.getApplication());
        // HttpConfig is installed as the cookie jar of the provider's shared client, so every call
        // made through client in these tests passes through it.
        client = OkHttpClientProvider.getInstance().setCookieJar(new HttpConfig()).getClient();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
        // Removes what the first test added, so later tests and any class reading these statics
        // see them unchanged.
        ApiConfig.defaultServerUrls.remove(OLD_SERVER);
        ApiHosts.baseHost = null;
    }

    /**
     * Queues the reply and runs the GET synchronously. It reads the body fully before the response
     * closes, then returns what the server received. takeRequest blocks until that request has
     * been recorded.
     */
    private RecordedRequest get(String url, MockResponse reply) throws Exception {
        server.enqueue(reply);
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            response.body().string();
        }
        return server.takeRequest();
    }

    @Test
    public void apiRequestsCarryTheAppHeadersAndMoveToTheCurrentServer() throws Exception {
        ApiConfig.defaultServerUrls.add(OLD_SERVER);
        ApiHosts.baseHost = site;
        UserInfo user = new UserInfo();
        user.setUid(7);
        // The saved user's uid of 7 is what the session header must carry, in the form
        // HeaderValueEncoder gives it.
        UserManager.saveUser(user);
        CookieManager.getInstance().setCookie(OLD_SERVER, "web=1");

        RecordedRequest request = get(OLD_SERVER + "/account/vip", new MockResponse().setBody("{}"));

        assertEquals("/account/vip", request.getPath());
        assertEquals("231", request.getHeader("app-version"));
        assertEquals(HeaderValueEncoder.encode("7"), request.getHeader("session"));
        assertFalse(request.getHeader("deviceId").isEmpty());
        assertNull(request.getHeader("Cookie"));
    }

    @Test
    public void sitePagesSendAndKeepWebViewCookies() throws Exception {
        CookieManager.getInstance().setCookie(site + "/", "a=1");

        RecordedRequest request = get(site + "/page.html",
                new MockResponse().addHeader("Set-Cookie", "b=2; Path=/").setBody("<html/>"));

        assertTrue(request.getHeader("Cookie").contains("a=1"));
        assertEquals(UserAgentUtils.getUserAgent(), request.getHeader("User-Agent"));
        assertNull(request.getHeader("app-version"));
        assertTrue(CookieManager.getInstance().getCookie(site + "/page.html").contains("b=2"));
    }

    @Test
    public void imagesGoBareAndListedHostsGetTheDesktopAgent() throws Exception {
        CookieManager.getInstance().setCookie(site + "/", "a=1");

        // A request for a .jpg path gets no Cookie header even though a=1 is stored for the site.
        // It also gets a user agent different from the app default.
        RecordedRequest image = get(site + "/cover.jpg", new MockResponse());
        assertNull(image.getHeader("Cookie"));
        assertFalse(UserAgentUtils.getUserAgent().equals(image.getHeader("User-Agent")));

        // A path containing lanzou gets the default agent with both "Android" and "Mobile"
        // replaced by "Mac".
        RecordedRequest lanzou = get(site + "/lanzou/file", new MockResponse());
        assertEquals(UserAgentUtils.getUserAgent().replace("Android", "Mac").replace("Mobile", "Mac"),
                lanzou.getHeader("User-Agent"));
    }
}
