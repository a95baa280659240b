/*
 * Wraps a remote user data source behind a repository interface, converting fetched user models
 * into UserFirebaseDraft objects. Most calls return Result, so failures come back as values
 * instead of being thrown. Reads and writes run on the IO dispatcher. Uploads and user creation
 * first check for an active network. When a fetch reports a missing user, createUser is called;
 * the local read then fetches again, while the remote read does not.
 */
package repository

import android.content.Context
import android.net.ConnectivityManager
import app.content.UserFirebaseDraft
import app.util.CrashReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.datasource.remote.api.error.AppError
import link.prirovex.mikanandroid.data.datasource.remote.firestore.entity.BraviNexInfoFirebaseModel
import link.mikan.mikanandroid.data.model.AppPreferences
import remotedatasource.UserRemoteDataSource

class UserRepositoryImpl(
    private val context: Context,
    private val userRemoteDataSource: UserRemoteDataSource
) : BraviNexRepository {

    override suspend fun getBraviNexId(): Result<String> {
        return userRemoteDataSource.getUserId()
    }

    override suspend fun getLocalBraviNexInfo(): Result<UserFirebaseDraft> {
        return try {
            withContext(Dispatchers.IO) {
                val userModelResult = userRemoteDataSource.getUser()

                // If the first fetch failed with GenericError, a default user is created first.
                // Any failure then reaches the second fetch below. Its getOrThrow may rethrow, and
                // the catch turns that into a failure.
                if (userModelResult.exceptionOrNull() != null) {
                    if (userModelResult.exceptionOrNull() is AppError.GenericError) {
                        createUser()
                    }
                } else {
                    return@withContext userModelResult.getOrThrow().convertToClientModel()
                }
                userRemoteDataSource.getUser().getOrThrow().convertToClientModel()
            }.let { Result.success(it) }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    override suspend fun saveBraviNexInfo(model: BraviNexInfoFirebaseModel): Result<Unit> {
        return try {
            withContext(Dispatchers.IO) {
                userRemoteDataSource.saveBraviNexInfo(model).getOrThrow()
            }
            Result.success(Unit)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    override suspend fun uploadBraviNexInfo(draft: UserFirebaseDraft): Result<Unit> {
        return try {
            withContext(Dispatchers.IO) {
                // An offline upload throws a plain Exception, which the catch returns as a
                // failure, so the data source is never called.
                if (!isNetworkConnected()) throw Exception("Network is not connected")
                userRemoteDataSource.updateUser(draft.toUserFirebaseModel()).getOrThrow()
            }.let { Result.success(Unit) }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    override suspend fun getRemoteBraviNexInfo(): Result<UserFirebaseDraft> {
        return withContext(Dispatchers.IO) {
            val result = userRemoteDataSource.getUser().map {
                it.convertToClientModel()
            }
            // A missing remote user is created; any other failure is reported
            result.exceptionOrNull()?.also {
                // Only a GenericError whose message equals the localized missing-user string
                // triggers creation. The original failed result is still returned, so a caller
                // must fetch again to see the new user.
                if (it is AppError.GenericError && it.errorMessage == context.getString(ResourceIds.userMissingErrorMessage)) {
                    createUser()
                } else {
                    // Every other failure is reported along with the latest stored bandwidth,
                    // converted to text.
                    val bandwidthMbps = AppPreferences.getInstance().getLatestBandwidthMbps(context).toString()
                    CrashReporter.instance.recordBandwidthError(it, bandwidthMbps)
                }
            }
            result
        }
    }

    suspend fun createUser(): Result<Unit> {
        return try {
            // The network check runs before the dispatcher switch. When offline, this returns a
            // failure holding UnknownFirebaseUserError.
            if (!isNetworkConnected()) throw AppError.UserError.UnknownFirebaseUserError
            withContext(Dispatchers.IO) {
                // The new user is built from a UserFirebaseDraft created with its default values.
                userRemoteDataSource.createUser(UserFirebaseDraft().toUserFirebaseModel()).getOrThrow()
            }.let { Result.success(Unit) }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    private fun isNetworkConnected(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // This only checks that an active network exists, not that it can reach the internet.
        return cm.activeNetwork != null
    }

}
