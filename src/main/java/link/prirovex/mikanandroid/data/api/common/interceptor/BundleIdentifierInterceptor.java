/*
 * Rebuilds every request by passing the "X-Bundle-Identifier" key and a constant identifier string
 * to the builder's a method, then forwards it; it holds no per-instance state and takes no
 * constructor arguments.
 */
package link.prirovex.mikanandroid.data.api.common.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BundleIdentifierInterceptor implements Interceptor {

    private static final String BUNDLE_IDENTIFIER_HEADER_KEY = "X-Bundle-Identifier";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Request.Builder newRequestBuilder = request.newBuilder();
        newRequestBuilder.a(BUNDLE_IDENTIFIER_HEADER_KEY, "link.prirovex.PrirovexEnglish");
        request = newRequestBuilder.build();

        return chain.proceed(request);
    }
}
