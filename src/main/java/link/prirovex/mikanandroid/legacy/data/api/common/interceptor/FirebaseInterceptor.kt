/*
 * Adds the signed-in Firebase user's UID as an X-Firebase-Uid header to each outgoing OkHttp
 * request, reading the current user anew for every request. With no user or an empty UID the
 * request passes through unchanged, and addHeader appends rather than replaces an existing header.
 */
package link.prirovex.mikanandroid.legacy.data.api.common.interceptor

import com.google.firebase.auth.FirebaseAuth
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class FirebaseInterceptor : Interceptor {
    companion object {
        private const val UID_HEADER_KEY: String = "X-Firebase-Uid"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()
        val user = FirebaseAuth.getInstance().currentUser
        val newRequest =
            if (user != null && user.uid.isNotEmpty())
                originalRequest.newBuilder()
                    .addHeader(UID_HEADER_KEY, user.uid)
                    .build()
            else originalRequest
        return chain.proceed(newRequest)
    }
}
