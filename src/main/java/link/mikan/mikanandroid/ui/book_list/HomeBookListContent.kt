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
    // part: book: a shelf of question books alone opens the question book list by tag, with the home data's tag of
    // that name
    val questionTags = useLatestId.tagBookCovers.filter { shelf -> shelf.cardUiStates.none { it.isWordBook || it.isUserGenerated } }
        .mapNotNull { shelf -> bookTags.firstOrNull { it.name == shelf.tagName } }.associateBy { it.name }
    // Each shelf: its title, its books and what a tap on the title opens (the recent and favourite shelves' titles open
    // their whole list, the first and second titled lists; a tag shelf's title (part: book) that tag's book list)
    val shelves = buildList {
        add(Triple(stringResource(R.string.last_read_at), useLatestId.latestStudiedBookOutlines.cardUiStates, navigateToFirstTitledList))
        add(Triple(stringResource(R.string.home_favorite_shelf), useLatestId.favoriteBookOutlines.cardUiStates, navigateToSecondTitledList))
        add(Triple(useLatestId.recommendBookOutlines.tagName, useLatestId.recommendBookOutlines.cardUiStates, null))
        useLatestId.favoriteBookCover?.let { add(Triple(it.tagName, it.cardUiStates, null)) }
        useLatestId.tagBookCovers.forEach { add(Triple(it.tagName, it.cardUiStates, { questionTags[it.tagName]?.let(navigateToSortOrder) ?: navigateToTag(it.tagName) })) }
    }.filter { it.second.isNotEmpty() }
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
        shelves.forEach { (title, cards, openTitle) ->
            item {
                Text(title, Modifier.clickable(enabled = openTitle != null) { openTitle?.invoke() }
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
