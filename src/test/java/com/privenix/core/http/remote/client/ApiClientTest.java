/*
 * Checks that ApiClient services send through OkHttpClientProvider's client to the base URL given
 * to CoreInit.init. The TestConfig handler's request header reaches the server, and its response
 * header reaches the caller. The provider is a singleton, so stop clears what a test set on it.
 * The second test shows that a later init, handler or Dns applies to services created afterwards.
 */
package com.privenix.core.http.remote.client;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.privenix.core.CoreInit;
import com.privenix.core.http.interceptor.HttpConfig;
import com.privenix.core.http.interceptor.InterceptHandler;
import com.privenix.core.http.interceptor.OkHttpClientProvider;

import io.reactivex.rxjava3.core.Observable;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collections;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.Response;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientTest {

    interface ConfigService {
        @GET("mobile/config")
        Observable<Response<ResponseBody>> getConfig();
    }

    /**
     * Has no body; the test below still gets a working ConfigService from it through the type
     * argument alone.
     */
    static class ConfigClient extends ApiClient<ConfigService> {
    }

    /** In the app's place: its handler adds a header to each request and to each response. */
    static class TestConfig implements HttpConfig {
        @Override public boolean isDebug() { return false; }
        @Override public CookieJar getCookieJar() { return null; }
        @Override public Interceptor[] getInterceptors() { return null; }
        @Override public long getConnectTimeout() { return 6; }
        @Override public long getReadTimeout() { return 10; }
        @Override public long getWriteTimeout() { return 10; }
        @Override public void configure(OkHttpClient.Builder builder) { }

        @Override
        public InterceptHandler getInterceptHandler() {
            return new InterceptHandler() {
                @Override
                public Request onRequest(Request request, Interceptor.Chain chain) {
                    return request.newBuilder().header("app-version", "231").build();
                }

                @Override
                public okhttp3.Response onResponse(okhttp3.Response response, Interceptor.Chain chain) {
                    return response.newBuilder().header("X-Handled", "yes").build();
                }
            };
        }
    }

    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws IOException {
        server.start();
    }

    @After
    public void stop() throws IOException {
        server.shutdown();
        // Clears what the tests put on the shared provider, so the next test starts without the
        // handler or the loopback Dns.
        OkHttpClientProvider.getInstance().setCookieJar(null).setDns(null);
    }

    private String call(ConfigService service) throws IOException {
        Response<ResponseBody> response = service.getConfig().blockingFirst();
        // The X-Handled header is null when no handler ran, and string concatenation turns that
        // into the text null, as in null one.
        return response.headers().get("X-Handled") + " " + response.body().string();
    }

    @Test
    public void serviceCallGoesThroughAppHandlerToCoreInitBaseUrl() throws Exception {
        CoreInit.init(RuntimeEnvironment.getApplication(), false, server.url("/api/").toString());
        // Set after init but before either service is built, and both calls still carry the
        // handler's headers.
        OkHttpClientProvider.getInstance().setCookieJar(new TestConfig());
        server.enqueue(new MockResponse().setBody("{\"a\":1}"));
        server.enqueue(new MockResponse().setBody("{\"b\":2}"));

        assertEquals("yes {\"a\":1}", call(ApiClient.create(ConfigService.class)));
        assertEquals("yes {\"b\":2}", call(new ConfigClient().getService()));
        for (int i = 0; i < 2; i++) {
            RecordedRequest request = server.takeRequest();
            // Retrofit resolves the relative mobile/config against a base ending in /api/, so both
            // services hit /api/mobile/config.
            assertEquals("/api/mobile/config", request.getPath());
            assertEquals("231", request.getHeader("app-version"));
        }
    }

    @Test
    public void laterBaseUrlAndDnsReachTheNextService() throws Exception {
        CoreInit.init(RuntimeEnvironment.getApplication(), false, server.url("/").toString());
        server.enqueue(new MockResponse().setBody("one"));
        server.enqueue(new MockResponse().setBody("two"));
        // Built before any handler is set, so no X-Handled header comes back.
        assertEquals("null one", call(ApiClient.create(ConfigService.class)));

        // as MyApplication does: the app's host resolved by its own Dns
        OkHttpClientProvider.getInstance().setCookieJar(new TestConfig())
                .setDns(host -> Collections.singletonList(InetAddress.getByName("127.0.0.1")));
        // The Dns set just above sends every host to loopback, so the test host reaches the mock
        // server on its port. This second init gives the next service the /v2/ base.
        CoreInit.init(RuntimeEnvironment.getApplication(), false, "http://api.example:" + server.getPort() + "/v2/");
        assertEquals("yes two", call(ApiClient.create(ConfigService.class)));

        // The first request came from the service built under the root base URL, so it has no /v2/
        // prefix.
        assertEquals("/mobile/config", server.takeRequest().getPath());
        RecordedRequest request = server.takeRequest();
        assertEquals("/v2/mobile/config", request.getPath());
        // Host shows the name used in the URL, not the loopback address it resolved to.
        assertEquals("api.example:" + server.getPort(), request.getHeader("Host"));
    }
}
