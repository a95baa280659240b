/*
 * Extension helpers on TrackingViewModel that call its track method with a fixed EventAction.
 * Click passes location, target and both maps, impression gives no target, and launch passes only
 * the action.
 */
package analytics

fun TrackingViewModel.trackClick(
    target: String,
    location: String,
    eventProperties: Map<String, String>? = null,
    userProperties: Map<String, Any?>? = null,
) {
    track(EventAction.CLICK, userProperties, location, target, eventProperties)
}

fun TrackingViewModel.trackImpression(
    location: String,
    eventProperties: Map<String, String>? = null,
    userProperties: Map<String, Any?>? = null,
) {
    track(EventAction.IMPRESSION, userProperties, location, eventProperties = eventProperties)
}

fun TrackingViewModel.trackLaunch() {
    track(EventAction.LAUNCH)
}
