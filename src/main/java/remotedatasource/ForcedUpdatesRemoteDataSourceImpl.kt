/*
 * Reads the forced_updates/android Firestore document on the IO dispatcher and maps it to
 * ForcedUpdatesFirebaseModel. Any thrown error, including a missing or unconvertible document, is
 * caught by runCatching and returned as a failed Result instead of propagating.
 */
package remotedatasource

import app.util.getDefault
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.data.datasource.remote.firestore.entity.ForcedUpdatesFirebaseModel

class ForcedUpdatesRemoteDataSourceImpl(
  private val database: FirebaseFirestore
) : ForcedUpdatesRemoteDataSource {

  companion object {}

  override suspend fun getForcedUpdates(): Result<ForcedUpdatesFirebaseModel> =
    withContext(Dispatchers.IO) {
      runCatching {
        val document = database
          .collection("forced_updates")
          .document("android")
        val documentSnapshot = document.getDefault()

        // A null or non-existent snapshot throws, and so does toObject returning null, so a
        // success always carries a model.
        val forcedUpdates =
          if (documentSnapshot == null || !documentSnapshot.exists()) {
            throw Exception("cannot get ForcedUpdates from firestore")
          } else {
            documentSnapshot.toObject(ForcedUpdatesFirebaseModel::class.java)
              ?: throw Exception("cannot convert ForcedUpdates from firestore")
          }

        forcedUpdates
      }
    }

}
