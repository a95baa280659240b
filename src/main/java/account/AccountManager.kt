package account

import android.content.Context
import link.mikan.mikanandroid.data.model.AppPreferences

/**
 * The user's account as the ranking screen reads it. Written from its callers: registered means a school is
 * registered (the school id the settings keep, as the ranking pages check it), and the school's name.
 */
class AccountManager private constructor() {

    fun isRegistered(context: Context): Boolean = AppPreferences.getInstance().getSchoolId(context) != 0

    fun schoolName(context: Context): String? = AppPreferences.getInstance().getSchoolName(context)

    companion object {
        private val instance = AccountManager()

        @JvmStatic
        fun instance(): AccountManager = instance
    }
}
