package repository

import com.google.firebase.Timestamp
import io.realm.Realm
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.User

/**
 * The user's repository, written from its callers: the study record (the word list's view model
 * updates its remembered word count) and the user kept in the local store (the older setup's name
 * registration reads the first stored user, if any).
 */
interface UserRepository {
    suspend fun getStudyRecord(): Result<StudyRecord>

    suspend fun saveStudyRecord(studyRecord: StudyRecord, sortReversed: Boolean)

    companion object {
        fun getUser(realm: Realm): User? = realm.where(User::class.java).findFirst()
    }
}

data class StudyRecord(val rememberedWordCount: Int = 0, val updatedAt: Timestamp = Timestamp.now())
