/*
 * Logs launch-screen and book-detail rendering milestones, and book-detail screen views and
 * durations, through EventTracker, each as a fixed action with a small data map.
 */
package analytics

import java.util.HashMap

object LaunchEvents {
    fun logPrepareLaunchScreen() {
        EventTracker.track(EventAction.PREPARE_LAUNCH_SCREEN)
    }

    fun logBookDetailRendered(bookId: String, bookLabel: String, elapsedTime: Int) {
        val data = HashMap<String, Any>()
        data["book_id"] = bookId
        data["book_label"] = bookLabel
        // The elapsed time is stored as given; its unit comes from the caller.
        data["elapsed_time_since_book_detail_launch"] = elapsedTime
        EventTracker.track(EventAction.COMPLETE_RENDER_BOOK_DETAIL, data)
    }

    fun logLaunchScreenRendered(elapsedTime: Int) {
        val data = HashMap<String, Any>()
        data["elapsed_time_since_launch"] = elapsedTime
        EventTracker.track(EventAction.COMPLETE_RENDER_LAUNCH_SCREEN, data)
    }

    fun logPrepareBookDetail(bookId: String, bookLabel: String) {
        val data = HashMap<String, Any>()
        data["book_id"] = bookId
        data["book_label"] = bookLabel
        EventTracker.track(EventAction.PREPARE_BOOK_DETAIL, data)
    }

    // the practice book detail's screen view and time on it
    fun logScreenView(bookId: String, screen: String) = EventTracker.track(EventAction.IMPRESSION, hashMapOf("book_id" to bookId, "screen" to screen))
    /**
     * Reports time on a screen under VIEW_READY with elapsed_time, while logScreenView reports the
     * view itself as IMPRESSION with the same book_id and screen keys.
     */
    fun logScreenDuration(bookId: String, screen: String, elapsedTime: Int) =
        EventTracker.track(EventAction.VIEW_READY, hashMapOf("book_id" to bookId, "screen" to screen, "elapsed_time" to elapsedTime))
}
