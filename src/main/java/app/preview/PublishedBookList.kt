/*
 * Renders two book list screens as lazy columns on the theme background: showBookList for a search
 * result and PublishedBookListScreen for the search top. Both hand each Book to BookItem with the
 * state's subscriptionStatus and a favorite flag. That flag comes from checking the book's id
 * against a list of ids the caller supplies. Clicks and favorite toggles go straight back through
 * the caller's callbacks, so the caller owns favorite state and must pass an updated id list for a
 * change to show.
 */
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
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.input.TextFieldValue
import link.prirovex.mikanandroid.R
import androidx.compose.foundation.layout.fillMaxSize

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

/**
 * Emits a count row first, then either the empty-state item or one BookItem per book. The count
 * row appears even for an empty result, where it receives 0.
 */
private fun LazyListScope.bookListItems(
    uiState: ContentUiState.SearchResult,
    favoriteBookIds: List<String>,
    onBookClick: (Book) -> Unit,
    onFavoriteToggle: (Book, Boolean) -> Unit
) {
    item {
        renderCount(uiState.bookItems.size)
    }

    if (uiState.bookItems.isEmpty()) {
        item(content = ItemPreviews.itemContent)
    } else {
        // contains scans favoriteBookIds linearly. With 3 books and 2 favorite ids, composing all
        // three items costs at most 6 comparisons.
        items(uiState.bookItems) { book ->
            BookItem(
                book = book,
                isFavorite = favoriteBookIds.contains(book.id),
                userSubscriptionStatus = uiState.subscriptionStatus,
                onClickItem = onBookClick,
                onClickFavorite = onFavoriteToggle
            )
        }
    }
}

/**
 * selectedIds plays the role that favoriteBookIds plays in showBookList. onLayoutChange receives
 * text edits from the search history rows.
 */
@Composable
fun PublishedBookListScreen(
    uiState: ContentUiState.SearchTop,
    onBookClick: (book: Book) -> Unit = {},
    onToggle: (book: Book, isChecked: Boolean) -> Unit = { _, _ -> },
    onLayoutChange: (inputText: TextFieldValue) -> Unit = {},
    selectedIds: List<String> = emptyList()
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(
                color = backgroundColor()
            )
    ) {

        // The spacer and history rows are emitted only when there is at least one search history.
        if (uiState.searchHistories.isNotEmpty()) {

            item {
                Spacer(modifier = Modifier.height(20.dp))
            }

            // Every history row sends its edits to the same onLayoutChange. The callback gets only
            // the new TextFieldValue, so it cannot tell which row changed.
            items(uiState.searchHistories.size) { index ->
                val item = uiState.searchHistories[index]
                TextInput(
                    uiState = item,
                    onValueChange = onLayoutChange
                )
            }
        }

        // This item is always emitted. With no recommendations, title falls back to an empty
        // string and the header is skipped, so the item draws nothing.
        item {
            val title = if (uiState.recommendBookItems.isNotEmpty()) {
                stringResource(R.string.recommend_book_list_title)
            } else {
                ""
            }
            if (title.isNotEmpty()) {
                renderHeader(
                    title = title
                )
            }
        }

        // With an empty list, items would emit nothing anyway; this check only skips the call.
        if (uiState.recommendBookItems.isNotEmpty()) {
            items(uiState.recommendBookItems.size) { index ->
                val item = uiState.recommendBookItems.get(index)
                val isSelected = item.id in selectedIds
                BookItem(
                    book = item,
                    isFavorite = isSelected,
                    userSubscriptionStatus = uiState.subscriptionStatus,
                    onClickItem = onBookClick,
                    onClickFavorite = onToggle

                )
            }
        }
    }
}
