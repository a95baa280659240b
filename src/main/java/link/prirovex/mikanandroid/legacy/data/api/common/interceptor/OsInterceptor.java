/*
 * Gives each request the OS string passed to the constructor under the X-Os key. A null or empty
 * string skips the builder, and the original request goes on down the chain.
 */
package link.prirovex.mikanandroid.legacy.data.api.common.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import on.Interceptor;
import on.Request;
import on.Response;

public class OsInterceptor implements Interceptor {

    private static final String PLATFORM_HEADER_KEY = "X-Os";
    private final String os;

    public OsInterceptor(String os) {
        this.os = os;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request r = chain.request();
        return chain.proceed(TextUtils.isEmpty(os) ? r : r.newBuilder().a(PLATFORM_HEADER_KEY, os).build());
    }
}
