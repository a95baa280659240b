/*
 * Logs the store review request view: its impression with the trigger, and a CLICK whose
 * has_rejected flag tells a rejection from an acceptance.
 */
package analytics

import java.util.HashMap

object ReviewEvents {
    fun logReviewRejected() {
        val data = HashMap<String, Any>()
        // Both answers share the location and the action, so this flag is the only field that
        // separates them.
        data["has_rejected"] = true
        EventTracker.track(
            EventAction.CLICK, data,
            location = "store_review_request_view"
        )
    }

    fun logReviewAccepted() {
        val data = HashMap<String, Any>()
        data["has_rejected"] = false
        EventTracker.track(
            EventAction.CLICK, data,
            location = "store_review_request_view"
        )
    }

    fun logReviewRequestImpression(trigger: String) {
        val data = HashMap<String, Any>()
        data["trigger"] = trigger
        EventTracker.track(
            EventAction.IMPRESSION, data,
            location = "store_review_request_view"
        )
    }
}
