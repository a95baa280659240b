/*
 * Contract for reading, creating and updating the user record and saving BraviNexInfo, each
 * reporting its outcome as a Result.
 */
package remotedatasource

import link.prirovex.mikanandroid.data.datasource.remote.firestore.entity.BraviNexInfoFirebaseModel
import link.prirovex.mikanandroid.data.datasource.remote.firestore.entity.UserFirebaseModel

interface UserRemoteDataSource {
  suspend fun getUserId(): Result<String>

  /**
   * A missing user is a failure (AppError.GenericError), never a null success.
   */
  suspend fun getUser(): Result<UserFirebaseModel>

  /**
   * A Unit success only signals completion, and errors arrive as a failed Result.
   */
  suspend fun saveBraviNexInfo(braviNexInfo: BraviNexInfoFirebaseModel): Result<Unit>

  suspend fun createUser(user: UserFirebaseModel): Result<Unit>

  suspend fun updateUser(user: UserFirebaseModel): Result<Unit>
}
