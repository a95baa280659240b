/*
 * Makes every outgoing OkHttp request ask for JSON by rebuilding it with an extra Accept header
 * before passing it down the chain.
 */
package link.prirovex.mikanandroid.data.api.common.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AcceptInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder newRequestBuilder = request.newBuilder();
        // addHeader appends rather than replaces, so a request that already has an Accept value
        // ends up carrying two.
        newRequestBuilder.addHeader("Accept", "application/json");
        return chain.proceed(newRequestBuilder.build());
    }

}
