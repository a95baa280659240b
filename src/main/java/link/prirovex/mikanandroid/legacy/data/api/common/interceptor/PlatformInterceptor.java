/*
 * Gives each request the platform string under the X-Platform key, or forwards it unchanged when
 * the string is null or empty.
 */
package link.prirovex.mikanandroid.legacy.data.api.common.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import on.Interceptor;
import on.Request;
import on.Response;

public class PlatformInterceptor implements Interceptor {

    private static final String PLATFORM_HEADER_KEY = "X-Platform";
    /**
     * PythonPrirovexServiceCreator passes "Android/" followed by the device's OS release.
     */
    private final String platform;

    public PlatformInterceptor(String platform) {
        this.platform = platform;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request r = chain.request();
        return chain.proceed(TextUtils.isEmpty(platform) ? r : r.newBuilder().a(PLATFORM_HEADER_KEY, platform).build());
    }
}
