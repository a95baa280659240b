package link.mikan.mikanandroid.ui.book_list_by_tag

import ba.d_2
import ba.g_2
import app.content.Book
import app.ui.items.BookItem

class BookListByTagAdapter : d_2<g_2>() {

    /**
     * Rebuilds every item from the given list; a book is marked favorite only when its id is in
     * favoriteBookIds.
     */
    fun submitBooks(
        tagBooks: List<Book>,
        favoriteBookIds: Set<String>,
        navigateToBookDetail: (String, Boolean, Boolean) -> Unit,
        favoriteClickListener: (bookId: String, bookmarked: Boolean) -> Unit,
    ) {
        // An empty tagBooks list submits no items.
        s(tagBooks.map {
            BookItem(
                it,
                favoriteBookIds.contains(it.id),
                navigateToBookDetail,
                favoriteClickListener,
            )
        })
    }
}
