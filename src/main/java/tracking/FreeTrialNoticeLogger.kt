package tracking

import analytics.EventAction
import analytics.EventTracker
import analytics.UiElement

/**
 * Written from its caller (the free trial expired notice's view model): the notice's impression
 * and its two taps, as events of the app's tracker.
 */
object FreeTrialNoticeLogger {
    private val notice = UiElement.SEVEN_DAYS_FREE_TRIAL_OFFER.stringVal

    fun logShown() {
        EventTracker.buildEventData(action = EventAction.IMPRESSION, currentElement = notice)
    }

    fun logDismiss() {
        EventTracker.buildEventData(action = EventAction.CLICK, currentElement = notice, destinationElement = "close")
    }

    fun logSubscribeTap() {
        EventTracker.buildEventData(action = EventAction.CLICK, currentElement = notice, destinationElement = "subscribe")
    }
}
