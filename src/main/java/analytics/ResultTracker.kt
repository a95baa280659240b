/*
 * Records the four-choice result screen's taps and its completion through EventTracker, all at one
 * location and each carrying the study session id.
 */
package analytics

/** The four-choice result screen's events (FourChoicesResultViewModel), sent through EventTracker. */
object ResultTracker {
    /**
     * Every event from this screen is filed under this location.
     */
    private const val LOCATION = "four_choices_result"

    /**
     * The bookmark state sent is the value passed in, as a click on the "bookmark" target.
     */
    fun logWordBookmarkToggled(isBookmarked: Boolean, studySessionId: String) =
        EventTracker.track(EventAction.CLICK, hashMapOf("is_bookmarked" to isBookmarked, "study_session_id" to studySessionId), LOCATION, "bookmark")

    /**
     * Completion uses its own action and has no target.
     */
    fun logCompletion(studySessionId: String) =
        EventTracker.track(EventAction.FINISH_CHOICES, hashMapOf("study_session_id" to studySessionId), LOCATION)

    fun logIntervalSetting(studySessionId: String, interval: String) =
        EventTracker.track(EventAction.CLICK, hashMapOf("study_session_id" to studySessionId, "interval" to interval), LOCATION, "interval_setting")

    fun logTimerTapped(studySessionId: String) =
        EventTracker.track(EventAction.CLICK, hashMapOf("study_session_id" to studySessionId), LOCATION, "timer")
}
