package util

import app.util.Logger
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.tasks.await

// Suspending Firestore reads the legacy Firestore data sources call (written from their callers):
// a failed read is logged and gives null.

suspend fun DocumentReference.awaitGet(): DocumentSnapshot? =
    try { get().await() } catch (e: Exception) { Logger.d(e); null }

/** Null also when the document does not exist. */
suspend fun DocumentReference.awaitDocument(): DocumentSnapshot? = awaitGet()?.takeIf { it.exists() }

suspend fun Query.awaitGet(): QuerySnapshot? =
    try { get().await() } catch (e: Exception) { Logger.d(e); null }

suspend fun Query.awaitQuery(): QuerySnapshot? = awaitGet()
suspend fun Query.getSnapshot(): QuerySnapshot? = awaitGet()
suspend fun Query.awaitQuerySnapshot(): QuerySnapshot? = awaitGet()
suspend fun Query.getQuerySnapshot(): QuerySnapshot? = awaitGet()

/** The signed-in user's id; paths under users/{uid} cannot be built without one. */
object UserIdProvider {
    fun getUserId(auth: FirebaseAuth): String = auth.currentUser?.uid ?: throw IllegalStateException("no signed-in user")
}

object UserIds {
    fun currentUid(auth: FirebaseAuth): String = UserIdProvider.getUserId(auth)
}
