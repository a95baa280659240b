package link.mikan.mikanandroid.data.local

import android.content.Context

/** The older account flags (written from the spring campaign's call): the spring campaign was shown; and (the other menu's) whether the user joined a room. */
class AccountManager private constructor() {
    /** The drawer's word list lets a user edit words once the user has words of their own (the word editors set it). */
    fun canEditWords(context: Context): Boolean =
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean("has_user_generated_word", false)

    fun markSpringCampaignShown(context: Context) =
        context.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putBoolean("spring_campaign_shown", true).apply()

    fun hasRegisteredRooms(context: Context): Boolean = prefs.UserPreferences.getInstance().getRooms(context).isNotEmpty()

    companion object {
        private val shared = AccountManager()

        @JvmStatic
        fun getInstance(): AccountManager = shared
    }
}
