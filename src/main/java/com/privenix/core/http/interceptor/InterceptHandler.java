/*
 * Hook used by RequestInterceptor: onRequest chooses the request to send, and onResponse may
 * return a replacement response or null to keep the original.
 */
package com.privenix.core.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public interface InterceptHandler
{
    Request onRequest(Request request, Interceptor.Chain chain);

    Response onResponse(Response response, Interceptor.Chain chain) throws IOException;
}
