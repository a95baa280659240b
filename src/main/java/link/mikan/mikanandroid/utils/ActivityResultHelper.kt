package link.mikan.mikanandroid.utils

import android.app.Activity
import android.content.Intent

/**
 * The drawer-era screens' handling of a result from a screen they started, written from the older
 * settings' calls: the result is handed on to the screen that opened them, as it came.
 */
object ActivityResultHelper {
    @JvmStatic
    fun handle(activity: Activity, data: Intent?) = activity.setResult(Activity.RESULT_OK, data)

    @JvmStatic
    fun cancel(activity: Activity) = activity.setResult(Activity.RESULT_CANCELED)
}
