/*
 * Click on the pro banner, with no params; the name defaults to "booklist_pro_banner".
 */
package app.analytics.events

import analytics.EventAction

class BookListProBannerClick (target: String = "booklist_pro_banner") : BookListEvent() {
    override val eventType: EventAction = EventAction.CLICK
    override val eventName: String = target
}
