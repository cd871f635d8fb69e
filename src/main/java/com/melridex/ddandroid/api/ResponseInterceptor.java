/*
 * This OkHttp interceptor lets the call run first. It then joins all Set-Cookie headers of the
 * reply into one cookie string and stores it through PreferenceUtils, where RequestInterceptor
 * reads it.
 */
package com.melridex.ddandroid.api;

import com.melridex.ddandroid.utils.PreferenceUtils;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

/**
 * Keeps the session cookie a reply sets (the name=value part of each Set-Cookie header).
 */
class ResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        List<String> headers = response.headers("Set-Cookie");
        // A reply without Set-Cookie leaves the stored cookie as it was.
        if (!headers.isEmpty()) {
            String cookie = "";
            for (String header : headers) {
                // Only the text before the first ';' is kept, so 'a=1; Path=/' and 'b=2; HttpOnly'
                // become 'a=1; b=2'.
                cookie += (cookie.length() > 0 ? "; " : "") + header.split(";")[0];
            }
            PreferenceUtils.setCookie(cookie);
        }
        return response;
    }
}
