package data

import android.content.Context
import link.mikan.mikanandroid.data.model.AppPreferences

/**
 * The older user preferences, written from the online test menu's call: the room tests show beside
 * the national ones once the user has signed in (the app keeps an auth token), as its older twin
 * shows them for an authorized account.
 */
class UserPreferences private constructor() : wk.UserPreferences {
    /** Which words a test asks (0 new, 1 learning, 2 all, 3 by level) and the level; all by default. */
    override var wordFilterType: Int = 2
    override var levelFilterType: Int = 0

    fun isRoomEnabled(context: Context?): Boolean = context != null && AppPreferences.getInstance().getAuthToken(context).isNotEmpty()

    /** Counts one more word the user added to their own words (the rank select's import). */
    fun addUserGeneratedWord(context: Context) {
        val preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
        preferences.edit().putInt("user_generated_word_count", preferences.getInt("user_generated_word_count", 0) + 1).apply()
    }

    companion object {
        private val shared = UserPreferences()
        @JvmStatic fun getInstance(): UserPreferences = shared
    }
}
