/*
 * Reads the account's user id and uuid from AccountManager once, at construction, and puts them on
 * every request. Later logins or logouts are not seen by an existing instance, only by one built
 * afterwards.
 */
package link.prirovex.mikanandroid.legacy.data.api.common.interceptor;

import android.content.Context;

import java.io.IOException;

import ll.AccountManager;

import on.Interceptor;
import on.Request;
import on.Response;

public class PythonUserIdInterceptor implements Interceptor {

    private static final String USER_ID_HEADER_KEY = "user_id";
    private static final String UUID_HEADER_KEY = "uuid";
    /**
     * 0 stands for "not logged in" here; intercept picks its branch on this value.
     */
    private int userId = 0;
    private String uuid = "";

    public PythonUserIdInterceptor(Context context) {
        AccountManager am = AccountManager.getInstance();
        if ((am.isLoggedIn(context))) {
            this.userId = am.getUserId(context);
        }
        // Read whether or not the user is logged in, so anonymous requests still carry a uuid.
        this.uuid = am.getUuid(context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request r = chain.request();
        // With userId 0 only uuid is sent; otherwise user_id (e.g. 42 becomes "42") then uuid. The
        // uuid is passed even when empty, unlike UuidInterceptor, which skips it.
        return chain.proceed(userId == 0 ? r.newBuilder().a(UUID_HEADER_KEY,uuid).build() : r.newBuilder().a(USER_ID_HEADER_KEY, String.valueOf(userId)).a(UUID_HEADER_KEY,uuid).build());
    }
}
