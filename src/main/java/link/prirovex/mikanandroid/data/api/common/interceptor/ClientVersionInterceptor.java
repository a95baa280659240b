/*
 * Rebuilds each request by passing the "X-Client-Version" key and the version string given at
 * construction to the builder's a method, then forwards it down the chain.
 */
package link.prirovex.mikanandroid.data.api.common.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ClientVersionInterceptor implements Interceptor {

    private static final String CLIENT_VERSION_HEADER_KEY = "X-Client-Version";

    private final String clientVersion;

    public ClientVersionInterceptor(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // TextUtils.isEmpty is true for both null and "", so either case forwards the original
        // request object instead of sending a blank value.
        if (!TextUtils.isEmpty(clientVersion)) {
            Request.Builder newRequestBuilder = request.newBuilder();
            newRequestBuilder.a(CLIENT_VERSION_HEADER_KEY, clientVersion);
            request = newRequestBuilder.build();
        }

        return chain.proceed(request);
    }
}
