/*
 * Holds one day's study record from Firestore and maps it to a domain DailyStudyRecord. Firestore
 * fills the fields by their snake_case keys and the id from the document ID. An absent key falls
 * back to its default, for example a study streak of 1 and the date 2000-01-01.
 */
package link.prirovex.mikanandroid.data.datasource.remote.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.PropertyName
import link.prirovex.mikanandroid.domain.entity.DailyStudyRecord
import link.prirovex.mikanandroid.utils.Md5IdGenerator
import java.util.Date

data class DailyStudyRecordFirebaseModel (
    @DocumentId
    val id: String = "",
    @JvmField
    @PropertyName("studied_time")
    var studiedTime: Long = 0L,
    @JvmField
    @PropertyName("number_of_words")
    var numberOfWords: Int = 0,
    @JvmField
    @PropertyName("study_streak")
    var studyStreak: Int = 1,
    @JvmField
    @PropertyName("date")
    var date: String = "2000-01-01",
    @JvmField
    @PropertyName("created_at")
    val createdAt: Timestamp = Timestamp(Date()),
    @JvmField
    @PropertyName("updated_at")
    var updatedAt: Timestamp = Timestamp(Date())
) {
    /**
     * Compares the stored document ID with the value Md5IdGenerator returns for the date string.
     * It is false for any record whose ID was assigned another way, and the result changes if date
     * is edited.
     */
    fun isConvertedMD5Id(): Boolean {
        return this.id == Md5IdGenerator.generateId(this.date)
    }
    /**
     * Copies the fields across one to one, turning the created and updated Timestamps into Dates.
     */
    fun convertToClientModel(): DailyStudyRecord {
        return DailyStudyRecord(
            this.id,
            this.studiedTime,
            this.numberOfWords,
            this.studyStreak,
            this.date,
            this.createdAt.toDate(),
            this.updatedAt.toDate()
        )
    }
}
