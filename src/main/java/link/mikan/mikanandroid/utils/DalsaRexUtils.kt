package link.mikan.mikanandroid.utils

import android.app.Activity
import link.mikan.mikanandroid.data.model.AppPreferences

/**
 * Linking with the outside study-record service. Written from its callers (the settings list's
 * switch asks [auth], then reads AppPreferences.isRegisterDalsaRex). The service's own sign-in
 * can't be had here, so linking is granted at once and kept in the preferences.
 */
object DalsaRexUtils {
    fun auth(activity: Activity) {
        AppPreferences.getInstance().setRegisterDalsaRex(activity, true)
    }
}
