/*
 * Fetches the maintenances/android Firestore document on the IO dispatcher and turns it into a
 * MaintenanceInfo in two steps: toObject into MaintenanceFirebaseModel, then convertToClientModel.
 * Each missing or null stage throws, and runCatching turns that into a failed Result.
 */
package remotedatasource

import app.content.MaintenanceInfo
import app.util.getDefault
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.data.datasource.remote.firestore.entity.MaintenanceFirebaseModel

class MaintenancesRemoteDataSourceImpl(
  private val database: FirebaseFirestore,
) : MaintenancesRemoteDataSource {

  companion object {}

  override suspend fun getMaintenanceInfo(): Result<MaintenanceInfo> =
    withContext(Dispatchers.IO) {
      runCatching {
        val document = database
          .collection("maintenances")
          .document("android")
        val documentSnapshot = document.getDefault()

        // There are three failure paths: no snapshot or no document, toObject returning null, or
        // convertToClientModel returning null, and the last two share one message.
        val maintenanceInfo = when {
          documentSnapshot == null || !documentSnapshot.exists() -> {
            throw Exception("cannot get Maintenance from firestore")
          }
          else -> {
            val firebaseModel = documentSnapshot.toObject(MaintenanceFirebaseModel::class.java)

            if (firebaseModel == null) {
              throw Exception("cannot convert Maintenance from firestore")
            }

            firebaseModel.convertToClientModel()
              ?: throw Exception("cannot convert Maintenance from firestore")
          }
        }

        maintenanceInfo
      }
    }
}
