package link.mikan.mikanandroid.ui.book_list

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.home.HomeBannerUiState
import app.home.HomeBookCoverCardUiState
import app.home.HomeBookCoverCarouselUiState
import app.home.model.BookTag
import kotlinx.coroutines.flow.Flow
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * The bookshelf: a sync-error line, the pro banner, then one shelf per carousel of [useLatestId]
 * (a title and its books). A tap opens a book, a long press its favourite sheet; each event of
 * [scrollEvents] scrolls back to the top. [visibleState] shows the loading indicator.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HomeBookListContent(
    visibleState: Boolean,
    useLatestId: HomeBookCoverCarouselUiState?,
    showSyncError: Boolean,
    showRegisterDialog: (HomeBookCoverCardUiState) -> Unit,
    navigateToBookSetId: (String) -> Unit,
    navigateToRoot: () -> Unit,
    navigateToSearch: () -> Unit,
    navigateToSecondTitledList: () -> Unit,
    navigateToFirstTitledList: () -> Unit,
    navigateToSortOrder: (BookTag) -> Unit,
    bookTags: List<BookTag>,
    navigateToBookList: (String, Boolean) -> Unit,
    navigateToTag: (String) -> Unit,
    openProBanner: () -> Unit,
    openProPlusBanner: () -> Unit,
    scrollEvents: Flow<Unit>,
) {
    val listState = rememberLazyListState()
    LaunchedEffect(scrollEvents) { scrollEvents.collect { listState.scrollToItem(0) } }
    if (useLatestId == null || visibleState) {
        CircularProgressIndicator(Modifier.padding(24.dp), color = AppTheme.colors.accent)
        if (useLatestId == null) return
    }
    val shelves = buildList {
        add(stringResource(R.string.last_read_at) to useLatestId.latestStudiedBookOutlines.cardUiStates)
        add(stringResource(R.string.home_favorite_shelf) to useLatestId.favoriteBookOutlines.cardUiStates)
        add(useLatestId.recommendBookOutlines.tagName to useLatestId.recommendBookOutlines.cardUiStates)
        useLatestId.favoriteBookCover?.let { add(it.tagName to it.cardUiStates) }
        useLatestId.tagBookCovers.forEach { add(it.tagName to it.cardUiStates) }
    }.filter { it.second.isNotEmpty() }
    // part: book: a tag shelf's title opens that tag's book list; a shelf of question books alone opens the
    // question book list by tag, with the home data's tag of that name
    val tagShelfTitles = useLatestId.tagBookCovers.map { it.tagName }.toSet()
    val questionTags = useLatestId.tagBookCovers.filter { shelf -> shelf.cardUiStates.none { it.isWordBook || it.isUserGenerated } }
        .mapNotNull { shelf -> bookTags.firstOrNull { it.name == shelf.tagName } }.associateBy { it.name }
    LazyColumn(Modifier.fillMaxSize(), state = listState) {
        if (showSyncError) item { Text(stringResource(R.string.home_sync_error), Modifier.padding(16.dp), color = AppTheme.colors.sub) }
        item {
            TextButton(onClick = navigateToSearch) { Text(stringResource(R.string.home_search)) }
        }
        when (useLatestId.latestBookEmptyState) {
            is HomeBannerUiState.HomePremiumBannerUiState -> item { TextButton(onClick = openProPlusBanner) { Text(stringResource(R.string.home_pro_plus_banner)) } }
            null -> Unit
            else -> item { TextButton(onClick = openProBanner) { Text(stringResource(R.string.home_pro_banner)) } }
        }
        shelves.forEach { (title, cards) ->
            item {
                Text(title, Modifier.clickable(enabled = title in tagShelfTitles) {
                    questionTags[title]?.let(navigateToSortOrder) ?: navigateToTag(title)
                }
                    .padding(16.dp, 12.dp, 16.dp, 4.dp), fontWeight = FontWeight.Bold, color = AppTheme.colors.main)
            }
            items(cards) { card ->
                Column(
                    Modifier.fillMaxWidth()
                        .combinedClickable(
                            onClick = {
                                // part: book: a question book's card opens the practice book detail
                                if (card.isWordBook || card.isUserGenerated) navigateToBookList(card.bookId, card.isUserGenerated)
                                else navigateToBookSetId(card.bookId)
                            },
                            onLongClick = { showRegisterDialog(card) },
                        )
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                ) { Text(card.bookName, color = AppTheme.colors.main) }
            }
        }
    }
}
