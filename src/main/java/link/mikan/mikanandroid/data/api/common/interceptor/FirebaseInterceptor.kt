/*
 * Adds the signed-in Firebase user's UID as a header on every request passing through OkHttp, and
 * leaves requests unchanged when nobody is signed in.
 */
package link.mikan.mikanandroid.data.api.common.interceptor

import com.google.firebase.auth.FirebaseAuth

import okhttp3.Interceptor
import okhttp3.Response

/**
 * ログイン中のFirebaseユーザーのUIDをheaderに付与するinterceptor
 */
class FirebaseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val uid = FirebaseAuth.getInstance().currentUser?.uid
        // A null or empty UID forwards the original request as is.
        if (uid.isNullOrEmpty()) return chain.proceed(original)
        // addHeader appends a header, so any earlier value under the same name stays alongside it.
        val request = original.newBuilder()
            .addHeader(UID_HEADER_KEY, uid)
            .build()
        return chain.proceed(request)
    }

    companion object {
        private const val UID_HEADER_KEY = "X-Firebase-Uid"
    }
}
