package link.mikan.mikanandroid.utils

import android.content.Context
import androidx.preference.PreferenceManager

/** The older screens' sync of the learned words (written from their call): a finished session marks the device's records as due. */
object SyncHelper {
    @JvmStatic
    fun refresh(context: Context, force: Boolean) =
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("sync_due", true).apply()
}
