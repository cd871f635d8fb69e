/*
 * Before each call, this OkHttp interceptor reads the cookie string stored by PreferenceUtils, the
 * value ResponseInterceptor writes. When that string is non-empty, it sends the request with the
 * string as its Cookie header.
 */
package com.melridex.ddandroid.api;

import com.melridex.ddandroid.utils.PreferenceUtils;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Sends the saved session cookie with every request.
 */
class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String cookie = PreferenceUtils.getCookie();
        if (cookie != null && cookie.length() > 0) {
            // Requests are immutable, so a rebuilt copy replaces the original, and header()
            // overwrites any Cookie already set.
            request = request.newBuilder().header("Cookie", cookie).build();
        }
        return chain.proceed(request);
    }
}
