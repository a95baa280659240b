package app.preview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.content.Book
import app.homesearch.ContentUiState
import link.prirovex.mikanandroid.compose.theme.backgroundColor
import link.prirovex.mikanandroid.ui.published_book_list.BookItem

/**
 * Renders a count header followed by either the book rows or the empty-list content. The callbacks
 * default to no-ops and favoriteBookIds to empty, so every book shows as not favourite unless ids
 * are given.
 */
@Composable
fun showBookList(
    uiState: ContentUiState.SearchResult,
    onBookClick: (Book) -> Unit = {},
    onFavoriteToggle: (Book, Boolean) -> Unit = { _, _ -> },
    favoriteBookIds: List<String> = emptyList()
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor()),
        content = {
            bookListItems(uiState, favoriteBookIds, onBookClick, onFavoriteToggle)
        }
    )
}

private fun LazyListScope.bookListItems(
    uiState: ContentUiState.SearchResult,
    favoriteBookIds: List<String>,
    onBookClick: (Book) -> Unit,
    onFavoriteToggle: (Book, Boolean) -> Unit
) {
    // The count header is always the first item, including when the list is empty and shows 0.
    item {
        renderCount(uiState.bookItems.size)
    }

    // An empty result shows a single placeholder item instead of an empty list.
    if (uiState.bookItems.isEmpty()) {
        item(content = ItemPreviews.itemContent)
    } else {
        // Favourite state is checked with contains on a List, a linear scan for each book. Every
        // row gets the same subscriptionStatus from the UI state.
        items(uiState.bookItems) { book ->
            BookItem(
                book = book,
                isFavorite = favoriteBookIds.contains(book.id),
                subscriptionStatus = uiState.subscriptionStatus,
                onBookClick = onBookClick,
                onFavoriteToggle = onFavoriteToggle
            )
        }
    }
}
