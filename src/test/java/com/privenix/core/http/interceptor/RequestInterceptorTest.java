/*
 * Checks RequestInterceptor against a MockWebServer. The handler's onRequest result is what gets
 * sent, and a non-null onResponse result replaces the response the caller sees. A null onResponse
 * result keeps the original, and a null handler lets calls pass unchanged.
 */
package com.privenix.core.http.interceptor;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RequestInterceptorTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws IOException {
        server.start();
    }

    @After
    public void stop() throws IOException {
        server.shutdown();
    }

    /**
     * Builds a fresh client per call so each handler stands alone, always requests /a, and reduces
     * the response to its code and body text.
     */
    private String call(InterceptHandler handler) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RequestInterceptor(handler)).build();
        try (Response response = client.newCall(new Request.Builder().url(server.url("/a")).build()).execute()) {
            return response.code() + " " + response.body().string();
        }
    }

    @Test
    public void handlerRewritesRequestAndMayReplaceResponse() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        server.enqueue(new MockResponse().setBody("second"));
        String result = call(new InterceptHandler() {
            @Override
            public Request onRequest(Request request, Interceptor.Chain chain) {
                return request.newBuilder().header("X-Token", "t1").build();
            }

            @Override
            public Response onResponse(Response response, Interceptor.Chain chain) throws IOException {
                if (response.code() != 404) return null;
                // The 404 is closed before proceeding again, because OkHttp will not start another
                // request on the chain while the previous response is still open.
                response.close();
                return chain.proceed(chain.request().newBuilder().url(server.url("/b")).build());
            }
        });
        // Requests come out in arrival order: first /a carrying the added header, then the retry
        // to /b, which got the 200 second response.
        assertEquals("t1", server.takeRequest().getHeader("X-Token"));
        assertEquals("/b", server.takeRequest().getPath());
        assertEquals("200 second", result);
    }

    @Test
    public void nullResponseKeepsOriginalAndNoHandlerPassesThrough() throws Exception {
        server.enqueue(new MockResponse().setBody("kept"));
        server.enqueue(new MockResponse().setBody("plain"));
        assertEquals("200 kept", call(new InterceptHandler() {
            @Override
            public Request onRequest(Request request, Interceptor.Chain chain) {
                return request;
            }

            @Override
            public Response onResponse(Response response, Interceptor.Chain chain) {
                return null;
            }
        }));
        // Both enqueued responses are used in order: kept goes to the handler call and plain to
        // the handler-less one.
        assertEquals("200 plain", call(null));
    }
}
