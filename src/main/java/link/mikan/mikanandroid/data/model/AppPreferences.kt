package link.mikan.mikanandroid.data.model

import android.content.Context
import android.content.SharedPreferences
import app.model.TaskStatus
import app.study.input.SubscriptionStatus
import java.util.UUID

/**
 * The user's and the app's saved state, in one shared-preferences file. One instance for the
 * process ([getInstance]); every call takes the context to reach the file.
 */
class AppPreferences private constructor() {

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    fun setAppLaunched(context: Context, launched: Boolean) =
        prefs(context).edit().putBoolean("app_launched", launched).apply()

    fun isAppLaunched(context: Context): Boolean = prefs(context).getBoolean("app_launched", false)

    /** True until the user has been set up ([setNewUser] false). */
    fun isNewUser(context: Context): Boolean = prefs(context).getBoolean("new_user", true)

    fun setNewUser(context: Context, newUser: Boolean) = prefs(context).edit().putBoolean("new_user", newUser).apply()

    /** The last measured download bandwidth in Mbps; 0 before any measurement. */
    fun getBandwidth(context: Context): Double = prefs(context).getFloat("bandwidth_mbps", 0f).toDouble()

    fun setBandwidth(context: Context, mbps: Double) = prefs(context).edit().putFloat("bandwidth_mbps", mbps.toFloat()).apply()

    fun setLatestBandwidthMbps(context: Context, mbps: Int) = setBandwidth(context, mbps.toDouble())

    /** Called when the last visible activity stops: records when the app went to the background. */
    fun onAppBackground(context: Context) =
        prefs(context).edit().putLong("background_at", System.currentTimeMillis()).apply()

    fun getBackgroundAt(context: Context): Long = prefs(context).getLong("background_at", 0L)

    /** This install's id: made on first use, then kept. */
    fun getOrCreateUuid(context: Context): String {
        val prefs = prefs(context)
        prefs.getString("uuid", null)?.let { return it }
        val uuid = UUID.randomUUID().toString()
        prefs.edit().putString("uuid", uuid).apply()
        return uuid
    }

    fun getSubscriptionStatus(context: Context): SubscriptionStatus =
        SubscriptionStatus.fromRawValue(prefs(context).getString("subscription_status", "free") ?: "free")

    fun setSubscriptionStatus(context: Context, status: SubscriptionStatus) =
        prefs(context).edit().putString("subscription_status", status.rawValue).apply()

    fun isPrirovexTrial(context: Context): Boolean = prefs(context).getBoolean("prirovex_trial", false)

    fun isInFreeTrial(context: Context): Boolean = prefs(context).getBoolean("free_trial", false)

    fun isKingdomEnabled(context: Context): Boolean = prefs(context).getBoolean("kingdom_enabled", false)

    fun isKingdomUser(context: Context): Boolean = prefs(context).getBoolean("kingdom_user", false)

    /** The last known status of the user's data migration task; UNKNOWN__ when none is known. */
    fun getBraviNexStatus(context: Context): TaskStatus =
        TaskStatus.values().find { it.name == prefs(context).getString("bravinex_status", null) } ?: TaskStatus.UNKNOWN__

    fun getUserName(context: Context): String = prefs(context).getString("user_name", "") ?: ""

    fun isOneHourReviewScheduled(context: Context, dateKey: String, bookId: String): Boolean =
        prefs(context).getBoolean("one_hour_review_${dateKey}_$bookId", false)

    fun setOneHourReviewScheduled(context: Context, dateKey: String, bookId: String) =
        prefs(context).edit().putBoolean("one_hour_review_${dateKey}_$bookId", true).apply()

    /** Fewer than [MAX_ONE_HOUR_REVIEWS_PER_DAY] one-hour reviews were scheduled on that day. */
    fun canScheduleOneHourReview(context: Context, dateKey: String): Boolean =
        prefs(context).getInt("one_hour_review_count_$dateKey", 0) < MAX_ONE_HOUR_REVIEWS_PER_DAY

    fun incrementOneHourReviewCount(context: Context, dateKey: String) {
        val prefs = prefs(context)
        val key = "one_hour_review_count_$dateKey"
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply()
    }

    fun hasUserId(context: Context): Boolean = prefs(context).contains("user_id")

    fun getUserId(context: Context): Int = prefs(context).getInt("user_id", 0)

    fun getUuid(context: Context): String = getOrCreateUuid(context)

    fun getLatestBandwidthMbps(context: Context): Double = getBandwidth(context)

    // Books in use on the home screen (empty = none chosen yet).
    fun getUsedBookId(context: Context): String = prefs(context).getString("used_book_id", "") ?: ""
    fun getToeicBookId(context: Context): String = prefs(context).getString("toeic_book_id", "") ?: ""
    fun getCurrentBookId(context: Context): String = prefs(context).getString("current_book_id", "") ?: ""
    fun setCurrentBookId(context: Context, id: String) = prefs(context).edit().putString("current_book_id", id).apply()
    fun getCurrentCategoryId(context: Context): String = prefs(context).getString("current_category_id", "") ?: ""
    fun setCurrentCategoryId(context: Context, id: String) = prefs(context).edit().putString("current_category_id", id).apply()
    fun isMyWordBookLatestUsed(context: Context): Boolean = prefs(context).getBoolean("my_word_book_latest_used", false)
    fun setMyWordBookLatestUsed(context: Context, flag: Boolean) =
        prefs(context).edit().putBoolean("my_word_book_latest_used", flag).apply()

    /** Title of the recommended shelf on the home screen. */
    data class RecommendShelf(val text: String)
    fun getRecommendShelf(context: Context): RecommendShelf =
        RecommendShelf(prefs(context).getString("recommend_shelf", null) ?: context.getString(link.mikan.mikanandroid.R.string.home_recommend_shelf))

    /** The purpose and its level picked at onboarding (NONE until picked). */
    fun getInitialChoicePurpose(context: Context): Genre =
        Genre.entries.firstOrNull { it.name == prefs(context).getString("initial_choice_purpose", null) } ?: Genre.NONE
    fun setInitialChoicePurpose(context: Context, genre: Genre) =
        prefs(context).edit().putString("initial_choice_purpose", genre.name).apply()
    fun getInitialChoicePurposeDetails(context: Context): Level =
        Level.entries.firstOrNull { it.name == prefs(context).getString("initial_choice_purpose_details", null) } ?: Level.NONE
    fun setInitialChoicePurposeDetails(context: Context, level: Level) =
        prefs(context).edit().putString("initial_choice_purpose_details", level.name).apply()

    companion object {
        private const val FILE = "app_preferences"
        const val MAX_ONE_HOUR_REVIEWS_PER_DAY = 3

        private val shared by lazy { AppPreferences() }

        @JvmStatic
        fun getInstance(): AppPreferences = shared

        @get:JvmName("instance")
        val instance: AppPreferences get() = shared
    }
}
