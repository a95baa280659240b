/*
 * Passes a copy of each request, with the stored token given to the builder's a under the
 * Authorization key, down the chain. A null or empty token forwards the original request
 * untouched.
 */
package link.prirovex.mikanandroid.legacy.data.api.common.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import on.Interceptor;
import on.Request;
import on.Response;

public class AuthTokenInterceptor implements Interceptor {

    private static final String AUTH_TOKEN_HEADER_KEY = "Authorization";

    /**
     * Fixed when the interceptor is built, so a new token needs a new interceptor;
     * PythonPrirovexServiceCreator rebuilds its services when the token it reads changes.
     */
    private final String authToken;

    public AuthTokenInterceptor(String authToken) {
        this.authToken = authToken;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request r = chain.request();
        return chain.proceed(TextUtils.isEmpty(authToken) ? r : r.newBuilder().a(AUTH_TOKEN_HEADER_KEY, authToken).build());
    }
}
