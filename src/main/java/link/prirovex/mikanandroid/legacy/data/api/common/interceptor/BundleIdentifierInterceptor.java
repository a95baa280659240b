/*
 * Gives every request a fixed identifier string under the X-Bundle-Identifier key. The constructor
 * takes no value, so the identifier can only change by editing the literal.
 */
package link.prirovex.mikanandroid.legacy.data.api.common.interceptor;

import java.io.IOException;

import on.Interceptor;
import on.Request;
import on.Response;

public class BundleIdentifierInterceptor implements Interceptor {

    private static final String BUNDLE_IDENTIFIER_HEADER_KEY = "X-Bundle-Identifier";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request r = chain.request();
        return chain.proceed(r.newBuilder().a(BUNDLE_IDENTIFIER_HEADER_KEY, "example.wordapp.WordLearner").build());
    }
}
