/*
 * Sends click and impression analytics for the proficiency report through EventTracker, each
 * method building a fresh map of IDs and flags and passing fixed string labels. The book ID
 * arrives as given, since these methods do no ID checking of their own.
 */
package app.analytics2

import analytics.EventAction
import analytics.EventTracker
import java.util.HashMap

object ProficiencyReportTracker {
    /**
     * Takes the same arguments as logStartNextQuestions; only the final label differs, so the two
     * clicks are told apart by that label alone.
     */
    fun logStartChoiceTest(learningChunkId: String, bookId: String) {
        val args = HashMap<String, Any>()
        args["learning_chunk_id"] = learningChunkId
        args["book_id"] = bookId
        EventTracker.logEvent(
            EventAction.CLICK,
            args,
            "proficiency_report",
            "start_choice_test_button"
        )
    }

    fun logStartNextQuestions(learningChunkId: String, bookId: String) {
        val args = HashMap<String, Any>()
        args["learning_chunk_id"] = learningChunkId
        args["book_id"] = bookId
        EventTracker.logEvent(
            EventAction.CLICK,
            args,
            "proficiency_report",
            "start_next_questions_button"
        )
    }

    fun logProficiencyImpression(
        learningChunkId: String,
        bookId: String,
        isRelearnStage: Boolean,
        proficiencyDiff: String?
    ) {
        val args = HashMap<String, Any>()
        args["learning_chunk_id"] = learningChunkId
        args["book_id"] = bookId
        args["relearn_stage"] = isRelearnStage
        // proficiency_diff is left out of the map entirely when null, since the map is typed to
        // hold only non-null values.
        if (proficiencyDiff != null) {
            args["proficiency_diff"] = proficiencyDiff
        }
        EventTracker.logEvent(
            EventAction.IMPRESSION,
            args,
            "proficiency_report"
        )
    }
}
