package link.mikan.mikanandroid

import android.content.Context
import link.mikan.mikanandroid.data.model.AppPreferences

/** This install's id (written from the category pages' banner: DeviceIds.Provider.deviceId): the app's own UUID. */
object DeviceIds {
    object Provider {
        @JvmStatic
        fun deviceId(context: Context): String = AppPreferences.getInstance().getUuid(context)
    }
}
