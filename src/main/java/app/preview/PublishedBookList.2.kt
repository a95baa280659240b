package app.preview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.content.Book
import app.homesearch.ContentUiState
import E0.N_2
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.backgroundColor
import link.prirovex.mikanandroid.ui.published_book_list.BookItem
import app.ui.intrinsic.l

@Composable
fun PublishedBookListScreen(
    uiState: ContentUiState.SearchTop,
    onBookClick: (book: Book) -> Unit = {},
    onToggle: (book: Book, isChecked: Boolean) -> Unit = { _, _ -> },
    onLayoutChange: (inputText: N_2) -> Unit = {},
    selectedIds: List<String> = emptyList()
) {
    LazyColumn(
        modifier = Modifier
            .l()
            .background(
                color = backgroundColor()
            )
    ) {

        // The spacer and history rows are emitted only when there is at least one history entry.
        if (uiState.searchHistories.isNotEmpty()) {

            item {
                Spacer(modifier = Modifier.height(20.dp))
            }

            items(uiState.searchHistories.size) { index ->
                val item = uiState.searchHistories[index]
                TextInput(
                    item = item,
                    onLayoutChange = onLayoutChange
                )
            }
        }

        item {
            // The header item is always emitted but stays empty when there are no recommended
            // books, so no title shows above an empty list.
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

        if (uiState.recommendBookItems.isNotEmpty()) {
            items(uiState.recommendBookItems.size) { index ->
                val item = uiState.recommendBookItems.get(index)
                // Selection is a linear membership check on the list of selected ids, done for
                // each row.
                val isSelected = item.id in selectedIds
                BookItem(
                    book = item,
                    isSelect = isSelected,
                    isSubscribed = uiState.subscriptionStatus,
                    onOpenBook = onBookClick,
                    onToggle = onToggle

                )
            }
        }
    }
}
