package account

import android.content.Context
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Version

/**
 * The user's account as the ranking screen reads it. Written from its callers: registered means a school is
 * registered (the school id the settings keep, as the ranking pages check it), and the school's name.
 */
class AccountManager private constructor() {

    fun isRegistered(context: Context): Boolean = AppPreferences.getInstance().getSchoolId(context) != 0

    fun schoolName(context: Context): String? = AppPreferences.getInstance().getSchoolName(context)

    /** The older launcher's registration: the user id the server gave, kept by the app's preferences. */
    fun isUserRegistered(context: Context): Boolean = AppPreferences.getInstance().hasUserId(context)

    fun getUuid(context: Context): String = AppPreferences.getInstance().getUuid(context)

    fun saveUserId(context: Context, userId: Int) = AppPreferences.getInstance().setUserId(context, userId)

    /** A "middle" update is offered once for each newer build: true while the list holds a build not offered yet. */
    fun shouldShowUpdateDialog(context: Context, versions: List<Version>): Boolean {
        val prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE)
        val newest = versions.maxOfOrNull { it.buildNumber } ?: return false
        if (newest <= prefs.getInt("update_offered_build", 0)) return false
        prefs.edit().putInt("update_offered_build", newest).apply()
        return true
    }

    companion object {
        private val instance = AccountManager()

        @JvmStatic
        fun instance(): AccountManager = instance
    }
}
