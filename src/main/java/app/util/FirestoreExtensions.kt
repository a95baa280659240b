/*
 * Suspending Firestore document helpers that read from the server only and differ in how failures
 * surface.
 */
package app.util

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.Source
import kotlinx.coroutines.tasks.await

suspend fun DocumentReference.getDefault(): DocumentSnapshot? {
    return try {
        get(Source.SERVER).await()
    } catch (e: Exception) {
        Logger.logException(e)
        // Failures are logged and turned into null; Source.SERVER skips the cache, so offline
        // reads also land here.
        null
    }
}

suspend fun DocumentReference.getDefaultWithResult(): Result<DocumentSnapshot> {
    return try {
        Result.success(get(Source.SERVER).await())
    } catch (e: Exception) {
        Result.failure(e)
    }
}

suspend fun DocumentReference.setDefault(value: Any) {
    // Merge keeps fields that are absent from value, and errors are logged and swallowed.
    try {
        set(value, SetOptions.merge()).await()
    } catch (e: Exception) {
        Logger.logException(e)
    }
}
