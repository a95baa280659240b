/*
 * Builds analytics events for word details: the impression of the word-details limit dialog, its
 * cancel and open_webio clicks, and a click at a location the caller gives. Events about a single
 * word carry its word id as their only property.
 */
package analytics

import android.content.Context

object WordDetailsEvents {

    fun clickCancelLimitDialog(context: Context) {
        // Passes props as null explicitly and sets no current element, only a destination.
        EventTracker.buildEventData(
                action = EventAction.CLICK,
                props = null,
                destinationElement = "cancel_word_details_limit_dialog"
        )
    }

    /**
     * location becomes currentElement, so the caller picks the element label and no destination is
     * set.
     */
    fun clickWordDetailsLocation(wordId: String, location: String, context: Context) {
        val props = hashMapOf(
                "word_id" to wordId
        )
        EventTracker.buildEventData(
                action = EventAction.CLICK,
                currentElement = location,
                props = props
        )
    }

    fun impressionWordDetailsLimitDialog(context: Context) {
        EventTracker.buildEventData(
                action = EventAction.IMPRESSION,
                currentElement = "word_details_limit_dialog"
        )
    }

    fun clickOpenWebio(wordId: String, context: Context) {
        val props = hashMapOf(
                "word_id" to wordId
        )
        EventTracker.buildEventData(
                action = EventAction.CLICK,
                props = props,
                currentElement = "word_details_limit_dialog",
                destinationElement = "open_webio"
        )
    }
}
