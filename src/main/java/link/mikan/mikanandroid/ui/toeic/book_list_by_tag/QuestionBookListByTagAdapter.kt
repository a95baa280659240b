package link.mikan.mikanandroid.ui.toeic.book_list_by_tag

import app.content.Book
import items.BookItem
import recycler.ItemAdapter
import recycler.ItemViewHolder

/**
 * Turns a tag's books into list rows carrying favorite state and click callbacks.
 */
class QuestionBookListByTagAdapter: ItemAdapter<ItemViewHolder>() {
    fun submitTagBooks(
        tagBooks: List<Book>,
        favoriteBookIds: Set<String>,
        navigateToBookDetail: (String, Boolean) -> Unit,
        favoriteClickListener: (String, Boolean) -> Unit
    ) {
        // Favorite state is fixed per submit; a change needs another submitTagBooks call to show.
        val list = tagBooks.map {
            BookItem(
                book = it,
                isFavorite = favoriteBookIds.contains(it.id),
                navigateToBookDetail = navigateToBookDetail,
                favoriteClickListener = favoriteClickListener
            )
        }
        updateItems(list)
    }
}
