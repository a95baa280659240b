/*
 * Builds the BookListTagClick analytics event for a school-book tap, and the view model keeps no
 * state of its own.
 */
package link.prirovex.mikanandroid.ui.for_school

import androidx.lifecycle.ViewModel
import app.analytics.events.BookListTagClick

public class ForSchoolViewModel : ViewModel() {
    /**
     * tagName fills two argument slots, and the third and sixth arguments are always 0 and false.
     */
    public fun createSchoolBook(
        bookId: String,
        bookName: String,
        tagName: String,
        fromSchoolBookList: Int,
        hasStudiedOneOrMoreWords: Boolean,
    ): BookListTagClick =
        BookListTagClick(
            bookId,
            bookName,
            0,
            fromSchoolBookList,
            tagName,
            false,
            tagName,
            hasStudiedOneOrMoreWords,
        )
}
