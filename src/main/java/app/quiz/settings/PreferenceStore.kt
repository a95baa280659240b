package app.quiz.settings

import android.content.Context
import app.model.TaskStatus
import app.study.input.SubscriptionStatus

/**
 * ユーザー設定・状態を扱うリポジトリ。
 */
interface PreferenceStore {

    // --- User Info ---
    fun getUserId(context: Context): String?
    fun isLoggedIn(context: Context): Boolean
    /**
     * Returns whether the user has premium access; getSubscriptionStatus gives the detailed state.
     */
    fun isPremium(context: Context): Boolean
    fun getSubscriptionStatus(context: Context): SubscriptionStatus

    // --- Settings ---
    fun getLanguage(context: Context): String?
    fun setLanguage(context: Context, language: String)

    fun isDarkMode(context: Context): Boolean

    fun getSelectedBook(context: Context): String

    fun getFontSize(context: Context): Int

    fun setNotificationsEnabled(context: Context, value: Boolean)

    fun setReviewEnabled(context: Context, value: Boolean)

    fun setShowHints(context: Context, value: Boolean)

    fun setAutoPlay(context: Context, value: Boolean)

    // --- Status & Sync ---
    fun isTutorialShown(context: Context): Boolean
    fun setTaskStatus(context: Context, status: TaskStatus)
    /**
     * Takes null as well as a timestamp.
     */
    fun setLastSyncedAt(context: Context, value: Long?)

    /**
     * Reports whether the item named by key has been seen.
     */
    fun hasSeen(context: Context, key: String): Boolean

    /**
     * Returns the stored count for key.
     */
    fun getCount(context: Context, key: String): Int

    /**
     * Returns how many tickets are left for the chapter with this id (called by
     * BookDetailRepositoryImpl for each chapter of a book detail).
     */
    fun loadBookDetailInfo(context: Context, id: String): Int

    /** Marks that personalized study records were saved (PersonalizeRepositoryImpl). */
    fun setRecordsUpdated(context: Context, value: Boolean)

    /** The personalize home's last check-in date (yyyy-MM-dd) and completed missions seen (PersonalizeHomeFetcher). */
    fun hasLastUpdatedDate(context: Context): Boolean
    fun getLastUpdatedDate(context: Context): String
    fun setLastUpdatedDate(context: Context, value: String)
    fun isAlreadyCompleteSeen(context: Context, id: String): Boolean
}
