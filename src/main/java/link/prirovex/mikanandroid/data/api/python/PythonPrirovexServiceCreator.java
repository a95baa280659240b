/*
 * Builds and caches two Retrofit service proxies against one base address, one for
 * PythonPrirovexService and one for PythonPrirovexServiceForCoroutine. Each getter compares the
 * current UserManager auth token with the token its cached service was built with, and rebuilds
 * the Retrofit instance and OkHttp client when they differ or nothing is cached yet. The client
 * gets the user id, platform, client version and bundle identifier interceptors, plus the auth
 * interceptor when a token exists, each added through builder.I(). Gson parses bodies using a
 * fixed date pattern.
 */
package link.prirovex.mikanandroid.data.api.python;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import link.prirovex.mikanandroid.data.api.common.interceptor.AuthTokenInterceptor;
import link.prirovex.mikanandroid.data.api.common.interceptor.BundleIdentifierInterceptor;
import link.prirovex.mikanandroid.data.api.common.interceptor.ClientVersionInterceptor;
import link.prirovex.mikanandroid.data.api.common.interceptor.PlatformInterceptor;
import link.prirovex.mikanandroid.data.api.common.interceptor.PythonUserIdInterceptor;
import link.prirovex.mikanandroid.domain.model.UserManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class PythonPrirovexServiceCreator {

    /**
     * Gson uses this pattern for Date fields; the trailing Z means a numeric zone offset such as
     * +0900.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    /**
     * Evaluated once when the class loads, from the device's OS release.
     */
    private static final String PLATFORM =  "Android/" + android.os.Build.VERSION.RELEASE;
    private static  final String CLIENT_VERSION = "3.28.0";

    /**
     * Each cached service is paired with the token it was built with, and a null cached service
     * forces a build on first use.
     */
    private static PythonPrirovexService prirovexService;
    private static PythonPrirovexServiceForCoroutine prirovexServiceForCoroutine;
    /**
     * TextUtils.equals treats two nulls as equal, so a logged-out token that stays null keeps the
     * cached service.
     */
    private static String serviceAuthToken;
    private static String coroutineAuthToken;

    private static OkHttpClient createClient(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp runs interceptors in the order they are added; PythonUserIdInterceptor reads
        // UserManager at this point, which freezes the user id and uuid into this client.
        builder.I().add(new PythonUserIdInterceptor(context));
        builder.I().add(new PlatformInterceptor(PLATFORM));
        builder.I().add(new ClientVersionInterceptor(CLIENT_VERSION));
        builder.I().add(new BundleIdentifierInterceptor());

        UserManager um = UserManager.getInstance();
        // The token is read only while the client is built; the cached services below are rebuilt
        // when the token changes.
        String authToken = um.getAuthToken();
        // A null or empty token adds no auth interceptor at all, rather than one that would skip
        // the header itself.
        if ((!TextUtils.isEmpty(authToken))) {
            builder.I().add(new AuthTokenInterceptor(authToken));
        }
        return builder.build();
    }

    private static Retrofit createRetrofit(Context context) {
        // A fresh Gson and client are created on every rebuild, so the two cached services share
        // neither.
        Gson gson = new GsonBuilder()
                        .setDateFormat(DATE_FORMAT)
                        .create();
        return new Retrofit.Builder()
                        .baseUrl("https://api.vocab-app.example/")
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.d())
                        .g(createClient(context))
                        .build();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; later calls use the
     * context passed in only when the token has changed.
     */
    public synchronized static PythonPrirovexService getService(Context context) {
        // For example, a first call while logged out (null token) builds once; after login the
        // token differs from serviceAuthToken, so the next call rebuilds with the auth interceptor
        // and the new user id.
        String token = UserManager.getInstance().getAuthToken();
        if (prirovexService == null || !TextUtils.equals(token, serviceAuthToken)) {
            serviceAuthToken = token;
            prirovexService = createRetrofit(context).create(PythonPrirovexService.class);
        }
        return prirovexService;
    }

    /**
     * Cached apart from getService, so it captures login state and token at its own build.
     */
    public synchronized static PythonPrirovexServiceForCoroutine getServiceForCoroutine(Context context) {
        String token = UserManager.getInstance().getAuthToken();
        if (prirovexServiceForCoroutine == null || !TextUtils.equals(token, coroutineAuthToken)) {
            coroutineAuthToken = token;
            prirovexServiceForCoroutine = createRetrofit(context).create(PythonPrirovexServiceForCoroutine.class);
        }
        return prirovexServiceForCoroutine;
    }

}
