/*
 * Rebuilds each request by passing the "X-Os" key and the OS string from the constructor to the
 * builder's a method, then forwards it.
 */
package link.prirovex.mikanandroid.data.api.common.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OsInterceptor implements Interceptor {

    private static final String PLATFORM_HEADER_KEY = "X-Os";

    private final String os;

    public OsInterceptor(String os) {
        this.os = os;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // A null or empty os skips the rebuild and forwards the request exactly as it arrived.
        if (!TextUtils.isEmpty(os)) {
            Request.Builder newRequestBuilder = request.newBuilder();
            newRequestBuilder.a(PLATFORM_HEADER_KEY, os);
            request = newRequestBuilder.build();
        }

        return chain.proceed(request);
    }
}
