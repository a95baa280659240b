/*
 * Base for book-list events about a single book, packing the book's id, name, grid column and row,
 * section and first-visit flag into params.
 */
package app.analytics.events

abstract class BookEvent(
  private val bookId: String,
  private val bookName: String,
  private val column: Int,
  private val row: Int,
  private val sectionName: String,
  private val isFirstTime: Boolean
) : BookListEvent() {
  override val eventName: String = "book"
  /**
   * Built once at construction, so subclasses can read it through super.params.
   */
  override val params: HashMap<String, Any> = hashMapOf(
    "book_id" to bookId,
    "book_name" to bookName,
    "column" to column,
    "row" to row,
    "section_name" to sectionName,
    "is_first_time" to isFirstTime
  )
}
