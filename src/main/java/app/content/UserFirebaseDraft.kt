/*
 * Holds one user document's fields, each with a default, so a draft can be built with only the
 * values a caller knows. The three non-null Timestamp defaults take the time at which the draft is
 * constructed. The migration, purchase and terms fields stay null unless they are given.
 * toUserFirebaseModel hands every field to UserFirebaseModel by name.
 */
package app.content

import com.google.firebase.Timestamp
import link.prirovex.mikanandroid.data.datasource.remote.firestore.entity.UserFirebaseModel
import java.util.Date

/**
 * The client copy of a user document (UserFirebaseModel), field for field.
 */
data class UserFirebaseDraft(
    val id: String = "",
    val currentStudyStreak: Int = 0,
    val doubleWriteStartDate: Timestamp = Timestamp(Date()),
    val longestStudyStreak: Int = 0,
    val totalStudiedWords: Int = 0,
    val migrationStatus: JobState? = null,
    val migrationDB: DatabaseType? = null,
    val totalStudiedDays: Int = 0,
    val totalStudiedTime: Long = 0,
    val totalRememberedWordCount: Int = 0,
    val totalStudiedQuestionCount: Int = 0,
    val totalRememberedQuestionCount: Int = 0,
    val maxDailyStudiedWordCount: Int = 0,
    val migrationStatusChangedAt: Timestamp? = null,
    val purchasedBooks: List<String>? = null,
    val createdAt: Timestamp = Timestamp(Date()),
    val updatedAt: Timestamp = Timestamp(Date()),
    val latestTermsOfUseAgreementDate: Timestamp? = null,
) {
    /**
     * This copies all eighteen fields unchanged. A field added to the draft is not carried into
     * the model until a matching line is added here.
     */
    fun toUserFirebaseModel(): UserFirebaseModel = UserFirebaseModel(
        id = id,
        currentStudyStreak = currentStudyStreak,
        doubleWriteStartDate = doubleWriteStartDate,
        longestStudyStreak = longestStudyStreak,
        totalStudiedWords = totalStudiedWords,
        migrationStatus = migrationStatus,
        migrationDB = migrationDB,
        totalStudiedDays = totalStudiedDays,
        totalStudiedTime = totalStudiedTime,
        totalRememberedWordCount = totalRememberedWordCount,
        totalStudiedQuestionCount = totalStudiedQuestionCount,
        totalRememberedQuestionCount = totalRememberedQuestionCount,
        maxDailyStudiedWordCount = maxDailyStudiedWordCount,
        migrationStatusChangedAt = migrationStatusChangedAt,
        purchasedBooks = purchasedBooks,
        createdAt = createdAt,
        updatedAt = updatedAt,
        latestTermsOfUseAgreementDate = latestTermsOfUseAgreementDate,
    )
}
