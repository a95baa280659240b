/*
 * Builds a BookListTagClick analytics event for a tapped book, using its list index as the row and
 * its tag name as both section and tag.
 */
package link.prirovex.mikanandroid.ui.published_book_list

import androidx.lifecycle.ViewModel
import app.analytics.events.BookListTagClick

class PublishedBookListViewModel : ViewModel() {
    fun createBook(
        bookId: String,
        bookName: String,
        tagName: String,
        index: Int,
        tOrFHasBeenStudied: Boolean
    ): BookListTagClick {
        // Column is always 0 and isFirstTime always false, whatever is passed in.
        return BookListTagClick(
            bookId = bookId,
            bookName = bookName,
            column = 0,
            row = index,
            sectionName = tagName,
            isFirstTime = false,
            tagName = tagName,
            hasStudiedOneOrMoreWords = tOrFHasBeenStudied
        )
    }
}
