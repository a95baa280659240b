package app.util

import com.google.firebase.auth.FirebaseAuth

object AuthUidProvider {

    /**
     * Provides "" or the current uid.
     */
    @JvmStatic
    fun getUid(firebaseAuth: FirebaseAuth): String {
        // Returns "" when no user is signed in, never null.
        return firebaseAuth.currentUser?.uid ?: ""
    }
}
