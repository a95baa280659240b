/*
 * Describes a user document in Firestore and converts it into the app's UserFirebaseDraft; the
 * document holds study statistics, migration state, purchased book IDs and timestamps. Firestore
 * fills the object through the no-argument constructor that Kotlin emits because every parameter
 * has a default. Each @JvmField is read and written under its @PropertyName key, and id comes from
 * the document ID through @DocumentId. Fields missing from a stored document keep their defaults:
 * zero for the counts and total time, null for the nullable fields, and the clock at construction
 * for doubleWriteStartDate, createdAt and updatedAt.
 */
package link.prirovex.mikanandroid.data.datasource.remote.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.PropertyName
import app.content.DatabaseType
import app.content.JobState
import app.content.UserFirebaseDraft
import java.util.Date

/**
 * FireStoreに保存する際のユーザーのデータモデル
 *
 * @property doubleWriteStartDate FireStoreへの二重書き込みを開始した日付
 * @property migrationDB マイグレーション先のDB
 * @property migrationStatus マイグレーションの状態
 * @property createdAt アカウント作成日
 * @property updatedAt 最終更新日
 */
data class UserFirebaseModel constructor(
    @DocumentId
    val id: String = "",
    @JvmField @PropertyName("current_study_streak") var currentStudyStreak: Int = 0,
    @JvmField @PropertyName("double_write_start_date") var doubleWriteStartDate: Timestamp = Timestamp(Date()),
    @JvmField @PropertyName("longest_study_streak") var longestStudyStreak: Int = 0,
    @JvmField @PropertyName("total_studied_words") var totalStudiedWords: Int = 0,
    @JvmField @PropertyName("migration_status") var migrationStatus: JobState? = null,
    @JvmField @PropertyName("migration_db") var migrationDB: DatabaseType? = null,
    @JvmField @PropertyName("total_studied_days") var totalStudiedDays: Int = 0,
    @JvmField @PropertyName("total_studied_time") var totalStudiedTime: Long = 0,
    @JvmField @PropertyName("total_remembered_word_count") var totalRememberedWordCount: Int = 0,
    @JvmField @PropertyName("total_studied_question_count") var totalStudiedQuestionCount: Int = 0,
    @JvmField @PropertyName("total_remembered_question_count") var totalRememberedQuestionCount: Int = 0,
    @JvmField @PropertyName("max_daily_studied_word_count") var maxDailyStudiedWordCount: Int = 0,
    @JvmField @PropertyName("migration_status_changed_at") var migrationStatusChangedAt: Timestamp? = null,
    @JvmField @PropertyName("purchased_book_ids") var purchasedBooks: List<String>? = null,
    @JvmField @PropertyName("created_at") val createdAt: Timestamp = Timestamp(Date()),
    @JvmField @PropertyName("updated_at") var updatedAt: Timestamp = Timestamp(Date()),
    @JvmField @PropertyName("latest_terms_of_use_agreement_date") val latestTermsOfUseAgreementDate: Timestamp? = null,
) {
    // Builds the draft by passing every property by name, one to one. A property added to this
    // model is carried into the draft only if this call gains a matching argument and
    // UserFirebaseDraft gains a matching parameter. Nullable values such as migrationStatus,
    // migrationDB, migrationStatusChangedAt, purchasedBooks and latestTermsOfUseAgreementDate are
    // passed through unchanged, so a null in the stored document stays null in the draft. For
    // example, a document with no migration_status yields a draft whose migrationStatus is null,
    // while a document with no total_studied_time yields 0.
    fun convertToClientModel(): UserFirebaseDraft {
        return UserFirebaseDraft(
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
}
