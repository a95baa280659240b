/*
 * Root of all book-list analytics events: each names its action and event name, and params stays
 * null unless overridden.
 */
package app.analytics.events

import analytics.EventAction

sealed class BookListEvent {
  internal abstract val eventType: EventAction
  internal abstract val eventName: String
  internal val screenName = "book_list"

  internal open val params: HashMap<String, Any>? = null

  companion object {
    const val SIZE = 8
  }
}
