/*
 * Creates Retrofit service proxies from one shared Retrofit instance. That instance is rebuilt
 * lazily whenever the provider's client instance or CoreInit's base URL has changed. A subclass
 * such as UserClient extends ApiClient<UserApi> gets its service once, in the constructor, so an
 * existing instance keeps a proxy bound to the Retrofit that existed then.
 */
package com.privenix.core.http.remote.client;

import com.privenix.core.CoreInit;
import com.privenix.core.http.interceptor.OkHttpClientProvider;

import java.lang.reflect.ParameterizedType;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services on the shared OkHttpClient and the base URL given to CoreInit. A subclass
 * names its service as the type argument and gets it from getService().
 */
public class ApiClient<S>
{
    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    private final S service;

    @SuppressWarnings("unchecked")
    public ApiClient()
    {
        // Reads the type argument from the runtime class's direct superclass. A plain new
        // ApiClient(), or a subclass whose superclass is not parameterized, yields a Class here,
        // and the cast throws ClassCastException.
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        service = create((Class<S>) type.getActualTypeArguments()[0]);
    }

    public S getService()
    {
        return service;
    }

    public static <T> T create(Class<T> service)
    {
        // Each call uses the Retrofit current at that moment, and with it the base URL and client
        // of that moment.
        return retrofit().create(service);
    }

    // rebuilt when the client or the base URL has changed
    private static synchronized Retrofit retrofit()
    {
        OkHttpClient client = OkHttpClientProvider.getInstance().getClient();
        String baseUrl = CoreInit.getBaseUrl();
        // Compares the client by identity, which changes only after setCookieJar or setDns.
        // CoreInit.init must have set the base URL first, since equals is called on it.
        if (retrofit == null || retrofit.callFactory() != client || !baseUrl.equals(retrofitBaseUrl))
        {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }
}
