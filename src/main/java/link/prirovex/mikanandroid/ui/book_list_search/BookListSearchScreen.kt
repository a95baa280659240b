/*
 * Renders the book search screen from one HomeBookListSearchUiState, choosing both the top bar and
 * the body by the type of its contentUiState. The screen keeps no state of its own. Every user
 * action leaves through a callback parameter that does nothing by default, so the caller must
 * update uiState for the content to change on recomposition. A failure hides the search bar and
 * shows only an error item, and loading shows a centred spinner.
 */
package link.prirovex.mikanandroid.ui.book_list_search

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.content.Book
import app.homesearch.ContentUiState
import app.homesearch.HomeBookListSearchUiState
import androidx.compose.ui.text.input.TextFieldValue as InputText
import app.preview.showBookList as PublishedBookList
import app.preview.PublishedBookListScreen
import app.preview.SearchTopAppBar
import app.ui.components.TitledItem
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.primaryColor

/**
 * searchBarHistory goes to both the SearchTop and the SearchResult bodies, while onBookClick and
 * onSubmit reach only the SearchTop body.
 */
@Composable
fun BookListSearchScreen(
    uiState: HomeBookListSearchUiState,
    onQueryChange: (InputText) -> Unit = {},
    onClose: () -> Unit = {},
    onBookClick: (Book) -> Unit = {},
    onBookFavoriteToggle: (Book, Boolean) -> Unit = { _, _ -> },
    onBookLongClick: (Book) -> Unit = {},
    onBackClick: () -> Unit = {},
    onClearHistory: () -> Unit = {},
    onSubmit: (InputText) -> Unit = {},
    onRetry: () -> Unit = {},
    onDismiss: () -> Unit = {},
    searchBarHistory: List<String> = emptyList()
) {
    // System bar insets are applied as padding to the whole Scaffold, and the content lambda
    // ignores the Scaffold's own inner padding.
    Scaffold(
        modifier = Modifier.fillMaxSize().padding(WindowInsets.systemBars.asPaddingValues()),
        topBar = {
            when (uiState.contentUiState) {
                is ContentUiState.Failed -> {
                    // トップバーを隠す
                }

                else -> {
                    // The back button appears only for SearchResult, and focus is requested only
                    // for SearchTop, so during Loading the bar shows neither. The bar's search
                    // action calls onRetry, its clear action calls onClose, and a container click
                    // calls onClearHistory.
                    SearchTopAppBar(
                        keyword = uiState.searchKeyword,
                        showBackButton = uiState.contentUiState is ContentUiState.SearchResult,
                        requestFocus = uiState.contentUiState is ContentUiState.SearchTop,
                        onKeywordChange = onQueryChange,
                        onClear = onClose,
                        onContainerClick = onClearHistory,
                        onBack = onBackClick,
                        onSearch = onRetry,
                    )
                }
            }
        },
        content = { _ ->
            when (val contentUiState = uiState.contentUiState) {
                is ContentUiState.SearchTop -> {
                    // Only this state receives onSubmit and onBookClick, and the results list
                    // below gets onBookLongClick instead.
                    PublishedBookListScreen(
                        contentUiState,
                        onBookClick,
                        onBookFavoriteToggle,
                        onSubmit,
                        searchBarHistory
                    )
                }

                is ContentUiState.SearchResult -> {
                    PublishedBookList(
                        contentUiState,
                        onBookLongClick,
                        onBookFavoriteToggle,
                        searchBarHistory
                    )
                }

                is ContentUiState.Failed -> {
                    // Tapping the error title calls onDismiss, and the caller is expected to move
                    // the state away from Failed.
                    TitledItem(
                        title = stringResource(ResourceIds.search_error_message),
                        onTitleClick = onDismiss,
                    )
                }

                // Loading is matched by equality rather than by a type check. Any state not listed
                // here leaves the body empty.
                ContentUiState.Loading -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.wrapContentSize(),
                            color = primaryColor()
                        )
                    }
                }

                else -> {

                }
            }
        })
}
