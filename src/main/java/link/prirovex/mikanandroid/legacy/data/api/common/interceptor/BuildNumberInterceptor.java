/*
 * Gives every request the build number under the X-Build-Number key, as decimal text from
 * String.valueOf. Unlike the string-valued interceptors there is no skip case, so a build number
 * of 0 is sent as "0".
 */
package link.prirovex.mikanandroid.legacy.data.api.common.interceptor;

import java.io.IOException;

import on.Interceptor;
import on.Request;
import on.Response;

public class BuildNumberInterceptor implements Interceptor {

    private static final String PLATFORM_HEADER_KEY = "X-Build-Number";
    private final int buildNumber;

    public BuildNumberInterceptor(int buildNumber) {
        this.buildNumber = buildNumber;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request r = chain.request();
        return chain.proceed(r.newBuilder().a(PLATFORM_HEADER_KEY, String.valueOf(buildNumber)).build());
    }
}
