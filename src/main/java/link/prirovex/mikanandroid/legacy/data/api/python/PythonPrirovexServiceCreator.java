package link.prirovex.mikanandroid.legacy.data.api.python;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import link.prirovex.mikanandroid.legacy.data.api.common.interceptor.AuthTokenInterceptor;
import link.prirovex.mikanandroid.legacy.data.api.common.interceptor.BundleIdentifierInterceptor;
import link.prirovex.mikanandroid.legacy.data.api.common.interceptor.ClientVersionInterceptor;
import link.prirovex.mikanandroid.legacy.data.api.common.interceptor.PlatformInterceptor;
import link.prirovex.mikanandroid.legacy.data.api.common.interceptor.PythonUserIdInterceptor;

import ll.AccountManager;

import lo.g_2;

import mo.GsonConverterFactory;

import on.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Builds the Python API services and keeps them; they are rebuilt when the auth token changes, as
 * header values such as the token are fixed when the client is built.
 */
public class PythonPrirovexServiceCreator {
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    private static PythonPrirovexService prirovexService;
    private static PythonPrirovexServiceForCoroutine prirovexServiceForCoroutine;
    private static String serviceAuthToken;
    private static String coroutineAuthToken;

    /**
     * Taken from the OS release string, for example "Android/13", so it tracks the device, not the
     * app.
     */
    private static final String PLATFORM = "Android/" + Build.VERSION.RELEASE;
    private static final String CLIENT_VERSION = "4.0.6";

    private static OkHttpClient createClient(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Interceptors run in the order they are added, so the user-id and uuid headers are
        // applied first.
        builder.I().add(new PythonUserIdInterceptor(context));

        builder.I().add(new PlatformInterceptor(PLATFORM));
        builder.I().add(new ClientVersionInterceptor(CLIENT_VERSION));
        builder.I().add(new BundleIdentifierInterceptor());

        // Read once here; the cached services below are rebuilt when the token changes.
        String authToken = AccountManager.getInstance().getAuthToken();
        if (!TextUtils.isEmpty(authToken)) {
            builder.I().add(new AuthTokenInterceptor(authToken));
        }
        return builder.build();
    }

    private static Retrofit createRetrofit(Context context) {
        // Dates use ISO-like form with a numeric zone offset, for example
        // 2020-01-02T03:04:05+0900.
        Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();
        return new Retrofit.Builder()
                .baseUrl("https://api.wordapp.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(g_2.d())
                .client(createClient(context))
                .build();
    }

    /**
     * Synchronized so two threads cannot each build a client; the Context of the call that builds it
     * is the one the headers are read from.
     */
    public synchronized static PythonPrirovexService getService(Context context) {
        String token = AccountManager.getInstance().getAuthToken();
        if (prirovexService == null || !TextUtils.equals(token, serviceAuthToken)) {
            serviceAuthToken = token;
            prirovexService = createRetrofit(context).create(PythonPrirovexService.class);
        }
        return prirovexService;
    }

    /**
     * Kept apart from getService, so the two services build separate clients, each reading its
     * account state at its own build.
     */
    public synchronized static PythonPrirovexServiceForCoroutine getServiceForCoroutine(Context context) {
        String token = AccountManager.getInstance().getAuthToken();
        if (prirovexServiceForCoroutine == null || !TextUtils.equals(token, coroutineAuthToken)) {
            coroutineAuthToken = token;
            prirovexServiceForCoroutine = createRetrofit(context).create(PythonPrirovexServiceForCoroutine.class);
        }
        return prirovexServiceForCoroutine;
    }
}
