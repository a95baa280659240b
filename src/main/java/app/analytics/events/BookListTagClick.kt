/*
 * Click on a tag shown for a book, reporting the book params plus the tag name and whether any
 * word was studied.
 */
package app.analytics.events

import analytics.EventAction

class BookListTagClick (
  bookId: String,
  bookName: String,
  column: Int,
  row: Int,
  sectionName: String,
  isFirstTime: Boolean,
  private val tagName: String,
  private val hasStudiedOneOrMoreWords: Boolean
) : BookEvent(bookId, bookName, column, row, sectionName, isFirstTime) {
  override val eventType: EventAction = EventAction.CLICK

  /**
   * The tag keys go in first, then putAll adds the base book keys, which do not overlap them.
   */
  override val params: HashMap<String, Any> = hashMapOf<String, Any>(
    "tag_name" to tagName,
    "has_studied_one_or_more_words" to hasStudiedOneOrMoreWords
  ).apply { putAll(super.params) }
}
