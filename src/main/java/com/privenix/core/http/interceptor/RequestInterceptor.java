/*
 * OkHttp interceptor that passes each request and its response through an optional
 * InterceptHandler.
 */
package com.privenix.core.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestInterceptor implements Interceptor
{
    private InterceptHandler handler;

    public RequestInterceptor(InterceptHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public Response intercept(Chain chain) throws IOException
    {

        Request orginalRequest = chain.request();

        // With no handler the request passes through unchanged; otherwise whatever onRequest
        // returns is what proceeds.
        Request request = handler == null ? orginalRequest : handler.onRequest(orginalRequest, chain);

        Response response = chain.proceed(request);

        if (handler != null)
        {
            Response newResponse = handler.onResponse(response, chain);
            // A null from onResponse keeps the response returned by the chain.
            if (newResponse != null)
                response = newResponse;
        }
        return response;
    }


}
