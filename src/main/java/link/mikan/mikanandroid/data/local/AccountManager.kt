package link.mikan.mikanandroid.data.local

import android.content.Context

/** The older account flags (written from the spring campaign's call): the spring campaign was shown; and (the other menu's) whether the user joined a room. */
class AccountManager private constructor() {
    fun markSpringCampaignShown(context: Context) =
        context.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putBoolean("spring_campaign_shown", true).apply()

    fun hasRegisteredRooms(context: Context): Boolean = prefs.UserPreferences.getInstance().getRooms(context).isNotEmpty()

    companion object {
        private val shared = AccountManager()

        @JvmStatic
        fun getInstance(): AccountManager = shared
    }
}
