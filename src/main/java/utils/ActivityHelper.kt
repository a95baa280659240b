package utils

import android.app.Activity
import link.mikan.mikanandroid.utils.ScreenTracker

/** The older setup screens' start: the screen is recorded under its class name. */
object ActivityHelper {
    fun initialize(activity: Activity) = ScreenTracker.getInstance().trackScreen(activity, activity.javaClass.simpleName)
}
