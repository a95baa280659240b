/*
 * Turns a list of books into Groupie BookItems for one tag. Each item is marked favorite when its
 * id is in the given set, and both click callbacks pass straight through to it.
 */
package link.prirovex.mikanandroid.ui.book_list_by_tag

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import app.content.Book
import app.ui.items.BookItem

class BookListByTagAdapter : GroupAdapter<GroupieViewHolder>() {

    fun submitBooks(
        tagBooks: List<Book>,
        favoriteBookIds: Set<String>,
        navigateToBookDetail: (String, Boolean, Boolean) -> Unit,
        favoriteClickListener: (bookId: String, bookmarked: Boolean) -> Unit,
    ) {
        // Each call replaces the adapter's items with this list, so callers pass the full current
        // book list.
        update(tagBooks.map {
            BookItem(
                it,
                favoriteBookIds.contains(it.id),
                navigateToBookDetail,
                favoriteClickListener,
            )
        })
    }
}
