package link.mikan.mikanandroid.utils

import android.content.Context
import link.mikan.mikanandroid.data.model.AppPreferences

/** The older launcher's start work: load gathers it for the context, run does it (the app is marked launched). */
object StartupHelper {
    @JvmStatic
    fun load(context: Context): Runnable = Runnable { AppPreferences.getInstance().setAppLaunched(context.applicationContext, true) }

    @JvmStatic
    fun run(work: Runnable) = work.run()
}
