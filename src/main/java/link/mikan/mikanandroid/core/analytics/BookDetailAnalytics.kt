package link.mikan.mikanandroid.core.analytics

import analytics.EventAction
import analytics.EventTracker

/** The book detail's events (written from its calls), sent through the app's event tracker. */
object BookDetailAnalytics {
    private const val SCREEN = "book_detail"

    fun logTagClick(tagId: String?, tagName: String, bookId: String, bookName: String) =
        EventTracker.trackEvent(EventAction.CLICK, mapOf("tag_id" to tagId, "tag_name" to tagName, "book_id" to bookId, "book_name" to bookName), SCREEN, "tag")

    fun logProBannerImpression() = EventTracker.trackEvent(EventAction.IMPRESSION, location = SCREEN, target = "pro_banner")

    fun logProBannerClick() = EventTracker.trackEvent(EventAction.CLICK, location = SCREEN, target = "pro_banner")
}
