package link.prirovex.mikanandroid.domain.entity

import java.util.Date

/**
 * One day's study, written from its callers (DailyStudyRecordFirebaseModel and
 * DailyStudyRecordLocalModel, which build it in this field order); date is the "yyyy-MM-dd" day key.
 */
data class DailyStudyRecord(
    val id: String,
    val studiedTime: Long,
    val numberOfWords: Int,
    val studyStreak: Int,
    val date: String,
    val createdAt: Date,
    val updatedAt: Date,
)
