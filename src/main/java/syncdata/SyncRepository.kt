package syncdata

import android.content.Context
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1Service

/**
 * The sync screen's repository, written from its call: the account as the server keeps it (the
 * nickname and the school's name) is brought into the app's settings.
 */
interface SyncRepository {
    suspend fun sync(context: Context): Result<Unit>
}

class SyncRepositoryImpl(private val service: PrirovexV1Service) : SyncRepository {
    override suspend fun sync(context: Context): Result<Unit> = runCatching {
        val preferences = AppPreferences.getInstance()
        val user = service.getUser(preferences.getUserId(context)).user ?: error("no user")
        user.nickname?.let { preferences.setNickname(context, it) }
        user.school?.name?.let { preferences.setSchoolName(context, it) }
    }
}
