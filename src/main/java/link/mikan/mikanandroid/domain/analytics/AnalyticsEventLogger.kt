package link.mikan.mikanandroid.domain.analytics

import analytics.EventAction
import analytics.EventTracker

/**
 * The drawer-era screens' event log, written from its call (the study summary's screen event): the
 * event goes to the app's tracker as a screen shown, named by the screen, with its experiment flags.
 */
object AnalyticsEventLogger {
    @JvmStatic
    fun logEvent(screenName: String, experiments: Map<String, String>, params: Map<String, Any>?) =
        EventTracker.track(EventAction.VIEW_READY, params?.let { HashMap(it) }, screenName, null, HashMap(experiments))
}
