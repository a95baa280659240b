/*
 * Gives each request the given uuid under the uuid key, or forwards it unchanged when the uuid is
 * null or empty.
 */
package link.prirovex.mikanandroid.legacy.data.api.common.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import on.Interceptor;
import on.Request;
import on.Response;

public class UuidInterceptor implements Interceptor {

    private static final String UUID_HEADER_KEY = "uuid";
    private String uuid = "";

    public UuidInterceptor(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request r = chain.request();
        return chain.proceed(TextUtils.isEmpty(uuid)? r : r.newBuilder().a(UUID_HEADER_KEY, uuid).build());
    }
}
