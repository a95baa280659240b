/*
 * Rebuilds each request by passing the "X-Platform" key and the platform string from the
 * constructor to the builder's a method, then forwards it.
 */
package link.prirovex.mikanandroid.data.api.common.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class PlatformInterceptor implements Interceptor {

    private static final String PLATFORM_HEADER_KEY = "X-Platform";

    /**
     * PythonPrirovexServiceCreator passes "Android/" plus the device release string, for example
     * "Android/13".
     */
    private final String platform;

    public PlatformInterceptor(String platform) {
        this.platform = platform;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // A null or empty platform leaves the request untouched.
        if (!TextUtils.isEmpty(platform)) {
            Request.Builder newRequestBuilder = request.newBuilder();
            newRequestBuilder.a(PLATFORM_HEADER_KEY, platform);
            request = newRequestBuilder.build();
        }

        return chain.proceed(request);
    }
}
