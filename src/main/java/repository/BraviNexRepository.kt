/*
 * Declares suspend access to BraviNex info held both locally and remotely, and every call reports
 * failure through a Result.
 */
package repository

import link.prirovex.mikanandroid.data.datasource.remote.firestore.entity.BraviNexInfoFirebaseModel
import app.content.UserFirebaseDraft

interface BraviNexRepository {
    /**
     * A successful Result may still hold a null id.
     */
    suspend fun getBraviNexId(): Result<String?>
    suspend fun getLocalBraviNexInfo(): Result<UserFirebaseDraft>
    suspend fun saveBraviNexInfo(
        info: BraviNexInfoFirebaseModel
    ): Result<Unit>
    suspend fun uploadBraviNexInfo(draft: UserFirebaseDraft): Result<Unit>
    suspend fun getRemoteBraviNexInfo(): Result<UserFirebaseDraft>
}
