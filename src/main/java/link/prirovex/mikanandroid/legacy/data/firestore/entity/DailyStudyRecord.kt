/*
 * Maps one Firestore document of daily study figures onto Kotlin fields. @PropertyName with
 * @JvmField makes the mapper read and write the snake_case keys from the companion constants, and
 * @DocumentId fills id from the document path. Every parameter has a default, which gives
 * Firestore the no-argument constructor it needs to deserialize.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.PropertyName
import java.util.Date

data class DailyStudyRecord(
    @DocumentId
    val id: String = "",
    @JvmField @PropertyName(KeyStudiedTime) var studiedTime: Long = 0L,
    @JvmField @PropertyName(KeyNumberOfWords) var numberOfWords: Int = 0,
    @JvmField @PropertyName(KeyStudyStreak) var studyStreak: Int = 1,
    @JvmField @PropertyName(KeyDate) var date: String = "2000-01-01",
    @JvmField @PropertyName(KeyCreatedAt) val createdAt: Timestamp = Timestamp(Date()),
    @JvmField @PropertyName(KeyUpdatedAt) var updatedAt: Timestamp = Timestamp(Date())
) {
    /**
     * The keys are compile-time constants because annotation arguments must be constant. Renaming
     * a value changes which Firestore field is read and written.
     */
    companion object {
        private const val KeyStudiedTime = "studied_time"
        private const val KeyNumberOfWords = "number_of_words"
        private const val KeyStudyStreak = "study_streak"
        private const val KeyDate = "date"
        private const val KeyCreatedAt = "created_at"
        private const val KeyUpdatedAt = "updated_at"
    }
}
