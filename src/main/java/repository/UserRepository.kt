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

data class StudyRecord(val rememberedWordCount: Int = 0, val updatedAt: Timestamp = Timestamp.now(),
    // the streak and totals the four-choice test's view model copies (its study time in seconds)
    val streak: Int = 0, val maxStreak: Int = 0, val studyCount: Int = 0, val studyCountToday: Int = 0, val studyGoal: Int = 0,
    val bookmarkCategory: Int = 0, val studyDayCount: Int = 0, val studyTime: Int = 0, val wordReminderTab: Int = 0,
    val studiedAt: Timestamp = Timestamp(java.util.Date(0)),
    // the correct answers the online test's view model adds up
    val correctCount: Int = 0)
