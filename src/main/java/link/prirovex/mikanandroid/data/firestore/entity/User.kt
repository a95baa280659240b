/*
 * Holds a user's Firestore document: study streaks and totals, purchased book ids, and the state
 * of a data migration. The mapper builds it through the no-argument constructor that the defaults
 * provide. It then sets each @JvmField through the key constant named in its @PropertyName. The
 * two nested enums are stored by their constant names.
 */
package link.prirovex.mikanandroid.data.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.PropertyName
import java.util.Date

/**
 * Fields absent from the document keep these defaults. Counters read as 0, and migrationStatus,
 * migrationDB, migrationStatusChangedAt and purchasedBooks read as null. doubleWriteStartDate
 * defaults to the moment the object is built.
 */
data class User(
    @DocumentId val id: String = "",
    @JvmField @PropertyName(KeyCurrentStudyStreak) var currentStudyStreak: Int = 0,
    @JvmField @PropertyName(KeyDoubleWriteStartDate) val doubleWriteStartDate: Timestamp = Timestamp(
        Date()
    ),
    @JvmField @PropertyName(KeyLongestStudyStreak) var longestStudyStreak: Int = 0,
    @JvmField @PropertyName(KeyTotalStudiedWords) var totalStudiedWords: Int = 0,
    @JvmField @PropertyName(KeyMigrationStatus) var migrationStatus: MigrationStatus? = null,
    @JvmField @PropertyName(KeyMigrationDB) var migrationDB: MigrationDB? = null,
    @JvmField @PropertyName(KeyTotalStudiedDays) var totalStudiedDays: Int = 0,
    @JvmField @PropertyName(KeyTotalStudiedTime) var totalStudiedTime: Long = 0,
    @JvmField @PropertyName(KeyTotalRememberedWordCount) var totalRememberedWordCount: Int = 0,
    @JvmField @PropertyName(KeyMaxDailyStudiedWordCount) var maxDailyStudiedWordCount: Int = 0,
    @JvmField @PropertyName(KeyMigrationStatusChangedAt) var migrationStatusChangedAt: Timestamp? = null,
    @JvmField @PropertyName(KeyPurchasedBookIds) var purchasedBooks: List<String>? = null
) {

    /**
     * Constant names are lowercase so they equal the strings stored in the document. Firestore
     * maps enums by name, so renaming a constant would stop existing values from deserializing.
     */
    enum class MigrationStatus {
        waiting,
        enqueued,
        finished,
        unneeded
    }

    enum class MigrationDB {
        realm,
        sqlite
    }

    /**
     * Keys are compile-time constants, which lets them appear in the annotations. Changing a value
     * changes which document field is read and written.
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
        /**
         * This key feeds the purchasedBooks property, so the stored field name differs from the
         * Kotlin name; search by the key when tracing it.
         */
        private const val KeyPurchasedBookIds = "purchased_book_ids"
    }
}
