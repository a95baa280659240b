package data

import android.content.Context
import link.mikan.mikanandroid.data.model.AppPreferences

/**
 * The older user preferences, written from the online test menu's call: the room tests show beside
 * the national ones once the user has signed in (the app keeps an auth token), as its older twin
 * shows them for an authorized account.
 */
class UserPreferences private constructor() {
    fun isRoomEnabled(context: Context?): Boolean = context != null && AppPreferences.getInstance().getAuthToken(context).isNotEmpty()

    companion object {
        private val shared = UserPreferences()
        @JvmStatic fun getInstance(): UserPreferences = shared
    }
}
