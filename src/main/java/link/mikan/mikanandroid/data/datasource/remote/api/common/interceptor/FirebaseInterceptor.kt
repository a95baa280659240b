/*
 * Sends the signed-in Firebase user's uid in an X-Firebase-Uid header. The uid is read fresh on
 * each request, so a sign-in or sign-out takes effect without rebuilding the client.
 */
package link.mikan.mikanandroid.data.datasource.remote.api.common.interceptor

import com.google.firebase.auth.FirebaseAuth
import okhttp3.Interceptor
import okhttp3.Response

class FirebaseInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        val uid = FirebaseAuth.getInstance().currentUser?.uid

        return chain.proceed(
            if (uid?.isNotEmpty() == true) {
                request.newBuilder()
                    .addHeader(UID_HEADER_KEY, uid)
                    .build()
            } else {
                request
            }
        )
    }

    companion object {
        private const val UID_HEADER_KEY = "X-Firebase-Uid"
    }
}
