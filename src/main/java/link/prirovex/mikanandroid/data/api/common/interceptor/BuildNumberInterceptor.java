/*
 * Rebuilds every request by passing the "X-Build-Number" key and the build number, as text, to the
 * builder's a method, then forwards it down the chain.
 */
package link.prirovex.mikanandroid.data.api.common.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BuildNumberInterceptor implements Interceptor {

    private static final String PLATFORM_HEADER_KEY = "X-Build-Number";

    private final int buildNumber;

    public BuildNumberInterceptor(int buildNumber) {
        this.buildNumber = buildNumber;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Request.Builder newRequestBuilder = request.newBuilder();
        // There is no emptiness check here because an int always has a value, so zero or a
        // negative number is sent as written; for example, 0 becomes "0".
        newRequestBuilder.a(PLATFORM_HEADER_KEY, String.valueOf(buildNumber));
        request = newRequestBuilder.build();

        return chain.proceed(request);
    }
}
