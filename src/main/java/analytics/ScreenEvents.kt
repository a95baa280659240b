package analytics

/** Screen views. Written from its caller (the learning settings screen). */
object ScreenEvents {
    /** Records that [screen] was shown, with [data] when given. */
    fun trackScreen(tracker: EventTracker2, screen: String, data: Map<String, Any?>?) {
        tracker.record(EventAction.IMPRESSION, data, screen)
    }
}
