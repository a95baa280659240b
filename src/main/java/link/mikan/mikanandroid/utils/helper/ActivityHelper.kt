package link.mikan.mikanandroid.utils.helper

import android.app.Activity
import android.os.Bundle
import link.mikan.mikanandroid.PrirovexApplication

/** Work an older screen does before it hands a share to another app: the share is logged under the screen's name. */
object ActivityHelper {
    @JvmStatic
    fun prepareForShare(activity: Activity) {
        PrirovexApplication.getAnalytics(activity).logEvent("share", Bundle().apply { putString("screen", activity.javaClass.simpleName) })
    }
}
