package analytics

/** Records an impression of a screen (by its name), with its extra parameters. */
fun recordEvent(tracker: EventTracker2, screen: String, params: Map<String, Any?> = emptyMap()) {
    tracker.record(EventAction.IMPRESSION, params, location = screen)
}

/** Records that the app came back to the foreground, as a launch. */
fun recordForeground(tracker: EventTracker2) {
    tracker.record(EventAction.LAUNCH)
}
