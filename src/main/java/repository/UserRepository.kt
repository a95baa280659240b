package repository

import com.google.firebase.Timestamp

/** The user's study record (written from the word list's view model, which updates its remembered word count). */
interface UserRepository {
    suspend fun getStudyRecord(): Result<StudyRecord>

    suspend fun saveStudyRecord(studyRecord: StudyRecord, sortReversed: Boolean)
}

data class StudyRecord(val rememberedWordCount: Int = 0, val updatedAt: Timestamp = Timestamp.now())
