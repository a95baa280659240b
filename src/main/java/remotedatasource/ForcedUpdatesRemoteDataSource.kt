/*
 * Contract for loading the forced-update settings, wrapped in a Result.
 */
package remotedatasource

import link.prirovex.mikanandroid.data.datasource.remote.firestore.entity.ForcedUpdatesFirebaseModel

interface ForcedUpdatesRemoteDataSource {
  suspend fun getForcedUpdates(): Result<ForcedUpdatesFirebaseModel>
}
