package repository

import com.google.firebase.Timestamp

/** The user's study record (written from the word list's view model, which updates its remembered word count). */
interface UserRepository {
    suspend fun getStudyRecord(): Result<StudyRecord>

    suspend fun saveStudyRecord(studyRecord: StudyRecord, sortReversed: Boolean)
}

data class StudyRecord(val rememberedWordCount: Int = 0, val updatedAt: Timestamp = Timestamp.now(),
    // the streak and totals the four-choice test's view model copies (its study time in seconds)
    val streak: Int = 0, val maxStreak: Int = 0, val studyCount: Int = 0, val studyCountToday: Int = 0, val studyGoal: Int = 0,
    val bookmarkCategory: Int = 0, val studyDayCount: Int = 0, val studyTime: Int = 0, val wordReminderTab: Int = 0,
    val studiedAt: Timestamp = Timestamp(java.util.Date(0)))
