/*
 * Holds a user's study statistics, migration state and timestamps, and converts them into the
 * Firestore-layer UserFirebaseModel by passing every property across in declaration order.
 */
package app.content

import java.util.Date

import com.google.firebase.Timestamp

import link.prirovex.mikanandroid.data.datasource.remote.firestore.entity.UserFirebaseModel

/**
 * Every parameter has a default, so Kotlin on the JVM also generates a no-argument constructor;
 * each Timestamp(Date()) default is evaluated per construction, stamping the instant that instance
 * is created.
 */
data class User(
    val id: String = "",
    var currentStudyStreak: Int = 0,
    val doubleWriteStartDate: Timestamp = Timestamp(Date()),
    var longestStudyStreak: Int = 0,
    var totalStudiedWords: Int = 0,

    var migrationStatus: JobState? = null,
    var migrationDB: DatabaseType? = null,
    var totalStudiedDays: Int = 0,
    var totalStudiedTime: Long = 0,
    var totalRememberedWordCount: Int = 0,
    var totalStudiedQuestionCount: Int = 0,
    var totalRememberedQuestionCount: Int = 0,
    var maxDailyStudiedWordCount: Int = 0,
    var migrationStatusChangedAt: Timestamp? = null,
    var purchasedBooks: List<String>? = null,
    val createdAt: Timestamp = Timestamp(Date()),
    var updatedAt: Timestamp = Timestamp(Date()),
    val latestTermsOfUseAgreementDate: Timestamp? = null,
){
    /**
     * Arguments go by position, so they depend on UserFirebaseModel's parameter order; swapping
     * two same-typed fields, such as the Int counters, would still compile but store values under
     * the wrong names.
     */
    fun toUserFirebaseModel(): UserFirebaseModel {
        return UserFirebaseModel(
            this@User.id,
            this@User.currentStudyStreak,
            this@User.doubleWriteStartDate,
            this@User.longestStudyStreak,
            this@User.totalStudiedWords,

            this@User.migrationStatus,
            this@User.migrationDB,
            this@User.totalStudiedDays,
            this@User.totalStudiedTime,
            this@User.totalRememberedWordCount,
            this@User.totalStudiedQuestionCount,
            this@User.totalRememberedQuestionCount,
            this@User.maxDailyStudiedWordCount,
            this@User.migrationStatusChangedAt,
            this@User.purchasedBooks,
            this@User.createdAt,
            this@User.updatedAt,
            this@User.latestTermsOfUseAgreementDate
        )
    }
}
