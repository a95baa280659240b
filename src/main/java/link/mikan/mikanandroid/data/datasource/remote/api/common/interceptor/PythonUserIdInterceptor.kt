/*
 * Adds a uuid header to every request, and also a user_id header when a stored user id exists.
 * Both values are read from AppPreferences once, at construction. An existing instance therefore
 * does not see later changes to the stored id or uuid.
 */
package link.mikan.mikanandroid.data.datasource.remote.api.common.interceptor

import android.content.Context
import link.mikan.mikanandroid.data.model.AppPreferences
import okhttp3.Interceptor
import okhttp3.Response

class PythonUserIdInterceptor(context: Context) : Interceptor {

    private var uuid: String = ""
    /**
     * Zero stands for "no user id". It stays 0 unless preferences report a stored id.
     */
    private var userId: Int = 0

    init {
        val appPreferences = AppPreferences.getInstance()
        if (appPreferences.hasUserId(context)) {
            userId = appPreferences.getUserId(context)
        }
        uuid = appPreferences.getOrCreateUuid(context)
    }

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        return chain.proceed(
            if (userId != 0) {
                request.newBuilder()
                    .addHeader(USER_ID_HEADER_KEY, userId.toString())
                    .addHeader(UUID_HEADER_KEY, uuid)
                    .build()
            } else {
                request.newBuilder().addHeader(UUID_HEADER_KEY, uuid).build()
            }
        )
    }

    companion object {
        private const val USER_ID_HEADER_KEY = "user_id"
        private const val UUID_HEADER_KEY = "uuid"
    }
}
