/*
 * Impression of the pro banner with no params; resolve returns the given impressionKey, and the
 * event name defaults to "booklist_pro_banner".
 */
package app.analytics.events

import analytics.EventAction
import app.ui.components.ValueResolver

class BookListProBannerImpression (
    private val impressionKey: String,
    target: String = "booklist_pro_banner"
    ) : BookListEvent(), ValueResolver  {
    override val eventType: EventAction = EventAction.IMPRESSION
    override val eventName: String = target
    override fun resolve():String = impressionKey
}
