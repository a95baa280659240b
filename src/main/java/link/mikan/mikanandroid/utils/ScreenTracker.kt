package link.mikan.mikanandroid.utils

import android.content.Context
import android.os.Bundle
import link.mikan.mikanandroid.PrirovexApplication

/** Records the screen the user is on as an analytics screen view (the older screens' tracker). */
class ScreenTracker private constructor() {

    fun trackScreen(context: Context, screenName: String) {
        PrirovexApplication.getAnalytics(context).logEvent("screen_view", Bundle().apply { putString("screen_name", screenName) })
    }

    companion object {
        private val instance = ScreenTracker()

        @JvmStatic
        fun getInstance(): ScreenTracker = instance
    }
}
