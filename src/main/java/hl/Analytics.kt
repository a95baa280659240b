package hl

import analytics.EventAction
import analytics.EventTracker

/** The drawer home's tutorial event (written from TopFragment), sent through the app's event tracker. */
object Analytics {
    fun trackTutorialAfterTestResult() = EventTracker.trackEvent(EventAction.IMPRESSION, location = "tutorial_after_test_result")
}
