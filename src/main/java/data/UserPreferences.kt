package data

import android.content.Context
import link.mikan.mikanandroid.data.model.AppPreferences

/**
 * The older user preferences, written from the online test menu's call: the room tests show beside
 * the national ones once the user has signed in (the app keeps an auth token), as its older twin
 * shows them for an authorized account.
 */
class UserPreferences constructor() : wk.UserPreferences {
    /** Which words a test asks (0 new, 1 learning, 2 all, 3 by level) and the level; all by default. */
    override var wordFilterType: Int = 2
    override var levelFilterType: Int = 0

    fun isRoomEnabled(context: Context?): Boolean = context != null && AppPreferences.getInstance().getAuthToken(context).isNotEmpty()

    /** Counts one more word the user added to their own words (the rank select's import). */
    fun addUserGeneratedWord(context: Context) = updateUserGeneratedWordCount(context, 1, true)

    /** Adds to the count of the user's own words, or sets it (the word editor's save). */
    fun updateUserGeneratedWordCount(context: Context, count: Int, add: Boolean) {
        val preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
        preferences.edit().putInt("user_generated_word_count", count + if (add) preferences.getInt("user_generated_word_count", 0) else 0).apply()
    }

    fun setHasUserGeneratedWord(context: Context, has: Boolean) =
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("has_user_generated_word", has).apply()

    /** The redesigned home is on: it reloads the user's own words once they changed. */
    fun getEnableRedesign(context: Context): Boolean =
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enable_redesign", false)

    fun markUserGeneratedUpdated(context: Context) =
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("user_generated_updated", true).apply()

    /** The legacy word editor's names for the members above (it calls this store UserManager): the user's name, the redesign check and mark, the has-words flag and the words' count. */
    fun getName(context: Context): String = AppPreferences.getInstance().getNickname(context)

    fun isRedesignEnabled(context: Context): Boolean = getEnableRedesign(context)

    fun setRedesignNotified(context: Context) = markUserGeneratedUpdated(context)

    fun setFlag(context: Context, has: Boolean) = setHasUserGeneratedWord(context, has)

    fun setCount(context: Context, count: Int, add: Boolean) = updateUserGeneratedWordCount(context, count, add)

    companion object {
        private val shared = UserPreferences()
        @JvmStatic fun getInstance(): UserPreferences = shared
    }
}
