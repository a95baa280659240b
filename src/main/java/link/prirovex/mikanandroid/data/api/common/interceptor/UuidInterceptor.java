/*
 * Rebuilds each request by passing the "uuid" key and the uuid supplied at construction to the
 * builder's a method, then forwards it.
 */
package link.prirovex.mikanandroid.data.api.common.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * ユーザー識別用のヘッダーを追加するインターセプタ
 */
public class UuidInterceptor implements Interceptor {

    private static final String UUID_HEADER_KEY = "uuid";
    private String uuid = "";

    public UuidInterceptor(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A null or empty uuid forwards the request unchanged; the constructor overwrites the ""
        // field default, so a null argument arrives here as null.
        if (!TextUtils.isEmpty(uuid)) {
            Request.Builder newRequestBuilder = request.newBuilder();
            newRequestBuilder.a(UUID_HEADER_KEY, uuid);
            request = newRequestBuilder.build();
        }
        return chain.proceed(request);
    }

}
