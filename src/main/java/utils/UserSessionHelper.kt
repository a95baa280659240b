package utils

import android.content.Context
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.User

/** The session of the older setup: the stored user's id and nickname become the app's, and the device id is made sure of. */
object UserSessionHelper {
    fun setUser(context: Context, user: User?) {
        if (user == null) return
        if (user.id != 0) AppPreferences.getInstance().setUserId(context, user.id)
        user.nickname?.let { AppPreferences.getInstance().setNickname(context, it) }
    }

    fun setup(context: Context) {
        AppPreferences.getInstance().getOrCreateUuid(context)
    }
}
