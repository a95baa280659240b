/*
 * Holds a user's study statistics and data-migration state, read from and written to one Firestore
 * document. Each field is bound to its document key through @PropertyName, and the keys are
 * private constants in the companion object. The migration state uses two enums, and Firestore
 * stores each as its constant's name. Fields absent from the document keep the constructor
 * defaults, which are zero counts, null migration data and the current time for
 * doubleWriteStartDate.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.PropertyName
import java.util.Date

/**
 * All parameters have defaults, so Kotlin generates the no-argument constructor that Firestore
 * mapping requires. doubleWriteStartDate defaults to the construction time, so a document without
 * that key yields the moment it was read.
 */
data class User(
        @DocumentId
        val id: String = "",

        @JvmField
        @PropertyName(KeyCurrentStudyStreak)
        var currentStudyStreak: Int = 0,

        @JvmField
        @PropertyName(KeyDoubleWriteStartDate)
        val doubleWriteStartDate: Timestamp = Timestamp(Date()),

        @JvmField
        @PropertyName(KeyLongestStudyStreak)
        var longestStudyStreak: Int = 0,

        @JvmField
        @PropertyName(KeyTotalStudiedWords)
        var totalStudiedWords: Int = 0,

        @JvmField
        @PropertyName(KeyMigrationStatus)
        var migrationStatus: MigrationStatus? = null,

        @JvmField
        @PropertyName(KeyMigrationDB)
        var migrationDB: MigrationDB? = null,

        @JvmField
        @PropertyName(KeyTotalStudiedDays)
        var totalStudiedDays: Int = 0,

        @JvmField
        @PropertyName(KeyTotalStudiedTime)
        var totalStudiedTime: Long = 0L,

        @JvmField
        @PropertyName(KeyTotalRememberedWordCount)
        var totalRememberedWordCount: Int = 0,

        @JvmField
        @PropertyName(KeyMaxDailyStudiedWordCount)
        var maxDailyStudiedWordCount: Int = 0,

        @JvmField
        @PropertyName(KeyMigrationStatusChangedAt)
        var migrationStatusChangedAt: Timestamp? = null,

        @JvmField
        @PropertyName(KeyPurchasedBookIds)
        var purchasedBooks: List<String>? = null
) {
    /**
     * The lowercase constant names are the exact strings stored under migration_status. Renaming
     * one stops documents that hold the old string from mapping to it.
     */
    enum class MigrationStatus {
        waiting, enqueued, finished, unneeded, failed_enqueueing
    }

    /**
     * Like MigrationStatus, the constant names are the stored values of migration_db, so they must
     * keep their spelling.
     */
    enum class MigrationDB {
        realm, sqlite
    }

    /**
     * The keys are compile-time constants, so they can be used as annotation arguments. Each must
     * equal the document's field name, or that field is neither read nor written under the
     * expected key.
     */
    companion object {
        private const val KeyCurrentStudyStreak = "current_study_streak"
        private const val KeyDoubleWriteStartDate = "double_write_start_date"
        private const val KeyLongestStudyStreak = "longest_study_streak"
        private const val KeyTotalStudiedWords = "total_studied_words"
        private const val KeyMigrationStatus = "migration_status"
        private const val KeyMigrationDB = "migration_db"
        private const val KeyTotalStudiedDays = "total_studied_days"
        private const val KeyTotalStudiedTime = "total_studied_time"
        private const val KeyTotalRememberedWordCount = "total_remembered_word_count"
        private const val KeyMaxDailyStudiedWordCount = "max_daily_studied_word_count"
        private const val KeyMigrationStatusChangedAt = "migration_status_changed_at"
        private const val KeyPurchasedBookIds = "purchased_book_ids"
    }
}
