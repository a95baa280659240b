/*
 * Holds one day's study totals as a Firestore document, mapping each property to a snake_case key
 * from the companion constants. Every parameter has a default, so Firestore can build the record
 * with no arguments.
 */
package link.prirovex.mikanandroid.data.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.PropertyName
import java.util.Date

/**
 * When a stored document has no date, the record keeps the 2000-01-01 default. Both timestamps
 * take the time the object is built.
 */
data class DailyStudyRecord (
    @DocumentId
    private val id: String = "",
    // 勉強した時間
    @JvmField
    @PropertyName(KeyStudiedTime)
    var studiedTime: Long = 0L,
    // 勉強した単語数
    @JvmField
    @PropertyName(KeyNumberOfWords)
    var numberOfWords: Int = 0,
    // 勉強を続けている日数
    @JvmField
    @PropertyName(KeyStudyStreak)
    var studyStreak: Int = 1,
    // この勉強記録が表す日付
    @JvmField
    @PropertyName(KeyDate)
    var date: String = "2000-01-01",
    @JvmField
    @PropertyName(KeyCreatedAt)
    val createdAt: Timestamp = Timestamp(Date()),
    @JvmField
    @PropertyName(KeyUpdatedAt)
    var updatedAt: Timestamp = Timestamp(Date())

) {
    fun getId(): String = id

    /**
     * Changing a key here renames the stored field, so existing documents would no longer map onto
     * it.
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
