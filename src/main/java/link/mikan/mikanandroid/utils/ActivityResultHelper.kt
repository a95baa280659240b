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

    /** The drawer's sign-in result (written from DrawerActivity): told to the user. */
    @JvmStatic
    fun handleSuccess(activity: Activity, data: Intent?) =
        android.widget.Toast.makeText(activity, link.mikan.mikanandroid.R.string.drawer_sign_in_succeeded, android.widget.Toast.LENGTH_SHORT).show()

    @JvmStatic
    fun handleFailure(activity: Activity) =
        android.widget.Toast.makeText(activity, link.mikan.mikanandroid.R.string.drawer_sign_in_failed, android.widget.Toast.LENGTH_SHORT).show()
}
