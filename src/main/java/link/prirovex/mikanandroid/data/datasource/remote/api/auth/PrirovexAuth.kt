/*
 * Fetches Firebase tokens on the IO dispatcher: the Cloud Messaging push token, and an ID token
 * for the signed-in Firebase Auth user.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.auth

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

object PrirovexAuth {

    suspend fun getPushToken(): String = withContext(Dispatchers.IO) {
        // await suspends until the task finishes and throws if it fails.
        FirebaseMessaging.getInstance().token.await()
    }

    // Signs in anonymously when no user is signed in yet.
    suspend fun getUserToken(): String? = withContext(Dispatchers.IO) {
        val firebaseAuth = FirebaseAuth.getInstance()
        val currentUser = firebaseAuth.currentUser
        if (currentUser != null) {
            // Passing false reuses a cached ID token unless it has expired.
            currentUser.getIdToken(false).await().token
        } else {
            // The result is null if sign-in gives no user or no token, and a failed task throws.
            firebaseAuth.signInAnonymously().await().user?.getIdToken(false)?.await()?.token
        }
    }

}
