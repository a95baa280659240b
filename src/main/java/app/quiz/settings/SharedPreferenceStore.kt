/*
 * Implements PreferenceStore by taking the user id and subscription from AppPreferences and
 * keeping every other value in the "preference_store" file. Each method fetches that file anew
 * from the Context it is given. Writes go through apply, which saves in the background rather than
 * blocking the caller.
 */
package app.quiz.settings

import android.content.Context
import app.model.TaskStatus
import app.study.input.SubscriptionStatus
import link.mikan.mikanandroid.data.model.AppPreferences

/**
 * The app's [PreferenceStore] (written from its callers: RepositoryModule hands it to the book detail
 * repository): the user and plan as [AppPreferences] keeps them, the rest in its own preferences file.
 */
class SharedPreferenceStore(private val appPreferences: AppPreferences) : PreferenceStore {
    private fun prefs(context: Context) = context.getSharedPreferences("preference_store", Context.MODE_PRIVATE)

    /**
     * Without a stored user id this returns null; otherwise the stored id is turned into text with
     * toString.
     */
    override fun getUserId(context: Context): String? =
        if (appPreferences.hasUserId(context)) appPreferences.getUserId(context).toString() else null
    override fun isLoggedIn(context: Context): Boolean = appPreferences.hasUserId(context)
    /**
     * Every status except free counts as premium.
     */
    override fun isPremium(context: Context): Boolean = getSubscriptionStatus(context) != SubscriptionStatus.free
    override fun getSubscriptionStatus(context: Context): SubscriptionStatus = appPreferences.getSubscriptionStatus(context)
    override fun getLanguage(context: Context): String? = prefs(context).getString("language", null)
    override fun setLanguage(context: Context, language: String) = prefs(context).edit().putString("language", language).apply()
    override fun isDarkMode(context: Context): Boolean = prefs(context).getBoolean("dark_mode", false)
    override fun getSelectedBook(context: Context): String = prefs(context).getString("selected_book", "") ?: ""
    override fun getFontSize(context: Context): Int = prefs(context).getInt("font_size", 0)
    override fun setNotificationsEnabled(context: Context, value: Boolean) = prefs(context).edit().putBoolean("notifications", value).apply()
    override fun setReviewEnabled(context: Context, value: Boolean) = prefs(context).edit().putBoolean("review", value).apply()
    override fun setShowHints(context: Context, value: Boolean) = prefs(context).edit().putBoolean("hints", value).apply()
    override fun setAutoPlay(context: Context, value: Boolean) = prefs(context).edit().putBoolean("auto_play", value).apply()
    override fun isTutorialShown(context: Context): Boolean = prefs(context).getBoolean("tutorial_shown", false)
    /**
     * The enum's name is stored, so COMPLETED is saved as the text "COMPLETED"; renaming a
     * constant would leave values saved earlier unmatched.
     */
    override fun setTaskStatus(context: Context, status: TaskStatus) = prefs(context).edit().putString("task_status", status.name).apply()
    /**
     * Passing null deletes the key instead of writing a sentinel, so later reads see it as never
     * set.
     */
    override fun setLastSyncedAt(context: Context, value: Long?) =
        prefs(context).edit().apply { if (value == null) remove("last_synced_at") else putLong("last_synced_at", value) }.apply()
    /**
     * Keys are namespaced by prefix, so the key "intro" is stored as "seen_intro" and cannot clash
     * with "count_intro".
     */
    override fun hasSeen(context: Context, key: String): Boolean = prefs(context).getBoolean("seen_$key", false)
    override fun getCount(context: Context, key: String): Int = prefs(context).getInt("count_$key", 0)

    /** A chapter's rank-up tickets: three until some are used. */
    override fun loadBookDetailInfo(context: Context, id: String): Int = prefs(context).getInt("tickets_$id", 3)
    override fun setRecordsUpdated(context: Context, value: Boolean) = prefs(context).edit().putBoolean("records_updated", value).apply()
    /**
     * contains reports a stored value of any kind, so a saved empty date still counts as present.
     */
    override fun hasLastUpdatedDate(context: Context): Boolean = prefs(context).contains("last_updated_date")
    override fun getLastUpdatedDate(context: Context): String = prefs(context).getString("last_updated_date", "") ?: ""
    override fun setLastUpdatedDate(context: Context, value: String) = prefs(context).edit().putString("last_updated_date", value).apply()
    /**
     * Each id has its own flag, which reads false until a value is stored under complete_seen_
     * plus that id.
     */
    override fun isAlreadyCompleteSeen(context: Context, id: String): Boolean = prefs(context).getBoolean("complete_seen_$id", false)
}
