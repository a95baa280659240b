/*
 * Local copy of a user's streaks, study totals, purchased books and migration state, converted to
 * User. Dates are held as java.util.Date and become Firebase Timestamps only in toUser. The
 * migration fields are stored as strings and parsed into JobState and DatabaseType there.
 */
package link.prirovex.mikanandroid.data.datasource.local.db.entity

import com.google.firebase.Timestamp
import app.content.DatabaseType
import app.content.JobState
import app.content.User
import java.util.Date

data class UserLocalModel constructor(
    val userId: String,
    var currentStudyStreak: Int,
    val doubleWriteStartDate: Date,
    var longestStudyStreak: Int,
    var totalStudiedWords: Int,
    var migrationStatus: String,
    var migrationDB: String,
    var totalStudiedDays: Int,
    var totalStudiedTime: Long,
    var totalRememberedWordCount: Int,
    var maxDailyStudiedWordCount: Int,
    var migrationStatusChangedAt: Date,
    var purchasedBooks: List<String>,
    val createdAt: Date,
    var updatedAt: Date
){

    /**
     * The first ten arguments are positional and must match User's parameter order. Only the named
     * ones after them stay correct if User's parameters are reordered.
     */
    fun toUser() = User(
    userId,
    currentStudyStreak,
    Timestamp(doubleWriteStartDate),
    longestStudyStreak,
    totalStudiedWords,
    JobState.fromString(migrationStatus),
    DatabaseType.fromString(migrationDB),
    totalStudiedDays,
    totalStudiedTime,
    totalRememberedWordCount,
    maxDailyStudiedWordCount = maxDailyStudiedWordCount,
    migrationStatusChangedAt = Timestamp(migrationStatusChangedAt),
    purchasedBooks = purchasedBooks,
    createdAt = Timestamp(createdAt),
    updatedAt = Timestamp(updatedAt)
    )
}
