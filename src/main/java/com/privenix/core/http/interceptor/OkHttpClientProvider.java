/*
 * Lazily builds one OkHttpClient and caches it until setCookieJar or setDns clears the cache.
 * Every method synchronizes on the singleton. ApiClient compares the returned instance with its
 * Retrofit's call factory, so a rebuilt client also leads to a rebuilt Retrofit.
 */
package com.privenix.core.http.interceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient of the app, built from the HttpConfig and Dns handed in. Setting either
 * builds a new client on the next getClient.
 */
public class OkHttpClientProvider
{
    private static final OkHttpClientProvider INSTANCE = new OkHttpClientProvider();

    private HttpConfig config;
    private Dns dns;
    private OkHttpClient client;

    public static OkHttpClientProvider getInstance()
    {
        return INSTANCE;
    }

    /**
     * Stores the whole HttpConfig, which getClient reads for timeouts, the cookie jar,
     * interceptors and the intercept handler.
     */
    public synchronized OkHttpClientProvider setCookieJar(HttpConfig config)
    {
        this.config = config;
        client = null;
        return this;
    }

    public synchronized OkHttpClientProvider setDns(Dns dns)
    {
        this.dns = dns;
        client = null;
        return this;
    }

    public synchronized OkHttpClient getClient()
    {
        if (client == null)
        {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // With no Dns set, OkHttp keeps its default system resolver.
            if (dns != null) builder.dns(dns);
            // Without a config, only dns is applied and every other setting stays at OkHttp's
            // default.
            if (config != null)
            {
                // Values are read as seconds: a connect timeout of 15 becomes 15 s.
                builder.connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS)
                        .readTimeout(config.getReadTimeout(), TimeUnit.SECONDS)
                        .writeTimeout(config.getWriteTimeout(), TimeUnit.SECONDS);
                if (config.getCookieJar() != null) builder.cookieJar(config.getCookieJar());
                if (config.getInterceptors() != null)
                    for (Interceptor interceptor : config.getInterceptors())
                        builder.addInterceptor(interceptor);
                // an application interceptor: the handler may move a request to another host
                builder.addInterceptor(new RequestInterceptor(config.getInterceptHandler()));
                // Runs after every setting above, so anything it sets on the builder replaces the
                // value made here.
                config.configure(builder);
            }
            // Clients handed out earlier keep their old settings; only later getClient calls
            // return the new one.
            client = builder.build();
        }
        return client;
    }
}
