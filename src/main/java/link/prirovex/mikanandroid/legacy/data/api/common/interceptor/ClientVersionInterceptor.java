/*
 * Gives each request the client version string under the X-Client-Version key;
 * PythonPrirovexServiceCreator builds it with the constant "4.0.6".
 */
package link.prirovex.mikanandroid.legacy.data.api.common.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import on.Interceptor;
import on.Request;
import on.Response;

public class ClientVersionInterceptor implements Interceptor {

    private static final String CLIENT_VERSION_HEADER_KEY = "X-Client-Version";
    private final String clientVersion;

    public ClientVersionInterceptor(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request r = chain.request();
        // TextUtils.isEmpty is true for both null and "", so a missing version forwards the
        // original request rather than sending an empty value.
        return chain.proceed(TextUtils.isEmpty(clientVersion) ? r : r.newBuilder().a(CLIENT_VERSION_HEADER_KEY, clientVersion).build());
    }
}
