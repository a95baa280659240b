package analytics

/**
 * Written from its caller (MyPageFragment's FAQ entry): records a click event named [eventName]
 * at [location], optionally on [target].
 */
fun EventTracker2.trackEvent(eventName: String, location: String?, target: String?) =
    record(action = EventAction.CLICK, data = mapOf("event_name" to eventName), location = location, target = target)
