/*
 * OkHttp interceptor that, given a non-empty token, rebuilds each request by passing the
 * "Authorization" key and that token to the builder's a method, then forwards it; a null or empty
 * token lets requests through untouched.
 */
package link.prirovex.mikanandroid.data.api.common.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthTokenInterceptor implements Interceptor {

    private static final String AUTH_TOKEN_HEADER_KEY = "Authorization";

    /**
     * Fixed at construction, so a changed token needs a new interceptor and client.
     */
    private final String authToken;

    public AuthTokenInterceptor(String authToken) {
        this.authToken = authToken;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (!TextUtils.isEmpty(authToken)) {
            Request.Builder newRequestBuilder = request.newBuilder();
            newRequestBuilder.a(AUTH_TOKEN_HEADER_KEY, authToken);
            request = newRequestBuilder.build();
        }

        return chain.proceed(request);
    }
}
