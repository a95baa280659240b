/*
 * Reads login state, user id and uuid once from the UserManager singleton during construction,
 * then rebuilds each request by passing those values to the builder's a method under the "user_id"
 * and "uuid" keys. Because the values are captured in the constructor, a later login or logout is
 * seen only by a newly built interceptor.
 */
package link.prirovex.mikanandroid.data.api.common.interceptor;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import link.prirovex.mikanandroid.domain.model.UserManager;

/**
 * ユーザー識別用のヘッダーを追加するインターセプタ
 */
public class PythonUserIdInterceptor implements Interceptor {

    private static final String USER_ID_HEADER_KEY = "user_id";
    private static final String UUID_HEADER_KEY = "uuid";
    /**
     * Zero means no logged-in user: it stays 0 when isLoggedIn is false, and a logged-in id of 0
     * is treated the same way.
     */
    private int userId = 0;
    private String uuid = "";

    public PythonUserIdInterceptor(Context context) {
        UserManager userManager = UserManager.getInstance();
        if (userManager.isLoggedIn(context)) {
            this.userId = userManager.getUserId(context);
        }
        // The uuid is fetched whether or not the user is logged in, so both branches of intercept
        // send it.
        this.uuid = userManager.getUuid(context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // For example, userId 42 sends "user_id" "42" plus "uuid", while userId 0 sends only
        // "uuid"; unlike UuidInterceptor, the uuid is passed even when empty.
        if (userId != 0) {
            Request.Builder newRequestBuilder = request.newBuilder();
            newRequestBuilder.a(USER_ID_HEADER_KEY, String.valueOf(userId));
            newRequestBuilder.a(UUID_HEADER_KEY, uuid);
            request = newRequestBuilder.build();
            return chain.proceed(request);
        } else {
            Request.Builder newRequestBuilder = request.newBuilder();
            newRequestBuilder.a(UUID_HEADER_KEY, uuid);
            request = newRequestBuilder.build();
            return chain.proceed(request);
        }
    }

}
