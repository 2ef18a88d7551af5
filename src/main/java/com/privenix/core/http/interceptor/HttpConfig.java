/*
 * Supplies what is needed to build an OkHttp client: a debug flag, a request and response hook, a
 * cookie jar, extra interceptors, three timeouts and a callback that can adjust the builder.
 */
package com.privenix.core.http.interceptor;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public interface HttpConfig
{
    boolean isDebug();

    InterceptHandler getInterceptHandler();

    CookieJar getCookieJar();

    Interceptor[] getInterceptors();

    long getConnectTimeout();

    long getReadTimeout();

    long getWriteTimeout();

    void configure(OkHttpClient.Builder builder);
}
