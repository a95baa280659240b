/*
 * Keeps a study record tied to a user through userOwnerId, with its date held as a String, and
 * converts it to the domain DailyStudyRecord.
 */
package link.prirovex.mikanandroid.data.datasource.local.db.entity

import link.prirovex.mikanandroid.domain.entity.DailyStudyRecord
import java.util.Date

data class DailyStudyRecordLocalModel(
    val id: String,
    val userOwnerId: String,
    var studiedTime: Long,
    var numberOfWords: Int,
    var studyStreak: Int,
    var date: String,
    val createdAt: Date,
    var updatedAt: Date,
) {
    /**
     * Maps each field by name except userOwnerId, which the domain record is not given.
     */
    fun toDailyStudyRecord(): DailyStudyRecord = DailyStudyRecord(
        id = id,
        studiedTime = studiedTime,
        numberOfWords = numberOfWords,
        studyStreak = studyStreak,
        date = date,
        createdAt = createdAt,
        updatedAt = updatedAt,
    )
}
