/*
 * Impression event for a book, with the shared book params; resolve hands back whatever key the
 * caller passed, which may be of any type.
 */
package app.analytics.events

import analytics.EventAction
import app.ui.components.ValueResolver

class BookImpressionEvent(
    bookId: String,
    bookName: String,
    column: Int,
    row: Int,
    sectionName: String,
    isFirstTime: Boolean,
    private val impressionKey: Any
) : BookEvent(bookId, bookName, column, row, sectionName, isFirstTime), ValueResolver {
  override val eventType: EventAction = EventAction.IMPRESSION
  override fun resolve(): Any = impressionKey
}
