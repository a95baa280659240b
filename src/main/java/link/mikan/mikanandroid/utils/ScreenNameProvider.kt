package link.mikan.mikanandroid.utils

import android.app.Activity

/** The screen name the drawer sends to analytics (written from DrawerActivity): the activity's class name. */
object ScreenNameProvider {
    @JvmStatic
    fun getScreenName(activity: Activity): String = activity.javaClass.simpleName
}
