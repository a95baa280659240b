/*
 * Rebuilds each request with the Accept key and the application/json value passed to the builder's
 * a, then sends that copy on down the chain.
 */
package link.prirovex.mikanandroid.legacy.data.api.common.interceptor;

import java.io.IOException;

import on.Interceptor;
import on.Request;
import on.Response;

public class AcceptInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request r = chain.request();
        return chain.proceed(r.newBuilder().a("Accept", "application/json").build());
    }
}
