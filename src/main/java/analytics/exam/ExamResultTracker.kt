/*
 * Sends the exam-result screen's analytics through EventTracker.trackEvent and tags every event
 * with the same screen name. Click events pick a goal string per button, while the bookmark and
 * impression events pass none. Each call builds a new hashMap of string properties. The object
 * keeps no state beyond its constants and does no validation of its own; ExamResultSourceHelpers
 * normalizes book and word IDs before calling the click and impression methods.
 */
package analytics.exam

import analytics.EventAction
import analytics.EventTracker

/**
 * Tracker riêng cho màn Unlock / Exam result
 */
object ExamResultTracker {

    /**
     * Every event in this object uses this screen name, the bookmark event included.
     */
    private const val SCREEN_NAME = "chapter_unlock_exam_result"
    private val G_CHANGE_PROFICIENCY_BUTTON = "change_proficiency_button"
    private val G_QUIT_RESULT_BUTTON = "quit_result_button"
    private val G_RETRY_BUTTON = "retry_button"
    private val G_WORD_DETAILS = "word_details"
    private val G_WEAK_AREA_BUTTON = "weak_area_button"

    /**
     * Maps the boolean to "add" or "delete" under bookmark_action_type and sends learningChunkId
     * as given, with BOOKMARK_QUESTION rather than CLICK as the action.
     */
    fun trackBookmarkToggle(isAdded: Boolean, learningChunkId: String) {
        EventTracker.trackEvent(
            action = EventAction.BOOKMARK_QUESTION,
            properties = hashMapOf(
                "bookmark_action_type" to if (isAdded) "add" else "delete",
                "learning_chunk_id" to learningChunkId
            ),
            screenName = SCREEN_NAME
        )
    }

    /** Click Change Proficiency. */
    fun trackChangeProficiency(wordId: String, bookId: String) {
        EventTracker.trackEvent(
            action = EventAction.CLICK,
            properties = hashMapOf(
                "word_id" to wordId,
                "book_id" to bookId,
            ),
            screenName = SCREEN_NAME,
            goal = G_CHANGE_PROFICIENCY_BUTTON,
        )
    }

    /** Click quit result. */
    fun trackQuitResult(bookId: String) {
        EventTracker.trackEvent(
            action = EventAction.CLICK,
            properties = hashMapOf("book_id" to bookId),
            screenName = SCREEN_NAME,
            goal = G_QUIT_RESULT_BUTTON,
        )
    }

    /**
     * Adds the book name under the "book" key next to book_id, which makes retry the only event
     * here that carries the name.
     */
    fun trackRetry(bookId: String, bookName: String) {
        EventTracker.trackEvent(
            action = EventAction.CLICK,
            properties = hashMapOf(
                "book_id" to bookId,
                "book" to bookName,
            ),
            screenName = SCREEN_NAME,
            goal = G_RETRY_BUTTON,
        )
    }

    /** Click weak area; dùng goal riêng. */
    fun trackWeakAreaView(bookId: String) {
        EventTracker.trackEvent(
            action = EventAction.CLICK,
            properties = hashMapOf("book_id" to bookId),
            screenName = SCREEN_NAME,
            goal = G_WEAK_AREA_BUTTON,
        )
    }

    fun trackWordDetails(wordId: String, bookId: String) {
        EventTracker.trackEvent(
            action = EventAction.CLICK,
            properties = hashMapOf(
                "word_id" to wordId,
                "book_id" to bookId,
            ),
            screenName = SCREEN_NAME,
            goal = G_WORD_DETAILS,
        )
    }

    /**
     * Uses IMPRESSION instead of CLICK and passes no goal argument, unlike the button events.
     */
    fun trackImpression(bookId: String) {
        EventTracker.trackEvent(
            action = EventAction.IMPRESSION,
            properties = hashMapOf("book_id" to bookId),
            screenName = SCREEN_NAME,
        )
    }
}
