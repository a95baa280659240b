/*
 * Attaches the signed-in Firebase user's ID token as a Bearer Authorization header, sending the
 * request unauthenticated when there is no user or the token is empty.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v2.header

import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class NewAuthTokenInterceptor(
    private val firebaseAuth: FirebaseAuth,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val idToken: String? = try {
            // runBlocking holds the OkHttp worker thread until the token task finishes;
            // getIdToken(false) reuses a cached token unless it has expired.
            runBlocking {
                firebaseAuth
                    .currentUser
                    ?.getIdToken(false)
                    ?.await()
                    ?.token
            }
        } catch (e: Exception) {
            // Wrapped as IOException, the exception type OkHttp and Retrofit treat as a call
            // failure.
            throw if (e is IOException) e else IOException(e)
        }
        val _request = chain.request()

        return chain.proceed(
            if (idToken is String && idToken.isNotEmpty()) {
                _request
                    .newBuilder()
                    .addHeader(HEADER_KEY, "Bearer $idToken")
                    .build()
            } else {
                _request
            }
        )
    }

    private companion object {
        const val HEADER_KEY = "Authorization"
    }
}
