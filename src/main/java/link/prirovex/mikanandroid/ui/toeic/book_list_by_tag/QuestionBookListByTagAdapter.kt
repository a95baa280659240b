/*
 * Turns a list of books into BookItem rows and replaces the adapter's contents with them. Each row
 * is marked favorite when its book id is in the given set.
 */
package link.prirovex.mikanandroid.ui.toeic.book_list_by_tag

import app.content.Book
import app.ui.items.BookItem
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

class QuestionBookListByTagAdapter: GroupAdapter<GroupieViewHolder>() {
    fun submitTagBooks(
        tagBooks: List<Book>,
        favoriteBookIds: Set<String>,
        navigateToBookDetail: (String, Boolean) -> Unit,
        favoriteClickListener: (String, Boolean) -> Unit
    ) {
        val list = tagBooks.map {
            // The item's three-argument detail callback is narrowed to the caller's two-argument
            // one, and its third argument is dropped.
            BookItem(
                book = it,
                favorite = favoriteBookIds.contains(it.id),
                navigateToBookDetail = { id, isGeneratedBook, _ -> navigateToBookDetail(id, isGeneratedBook) },
                favoriteClickListener = favoriteClickListener
            )
        }
        update(list)
    }
}
