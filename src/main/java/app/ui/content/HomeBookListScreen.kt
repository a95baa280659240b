package app.ui.content

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import app.home.HomeBannerUiState
import app.home.HomeBookCoverCardUiState
import app.home.HomeBookCoverCarouselUiState
import app.preview.HomeHeader

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun HomeBookListScreen(
    state: HomeBookCoverCarouselUiState? = null,
    filterVisible: Boolean = false,
    scrollerFlow: Flow<Unit>,
    listState: LazyListState,
    onCoverClick: (HomeBookCoverCardUiState) -> Unit = {},
    onRefresh: () -> Unit = {},
    onAddBookClick: () -> Unit = {},
    onSettingsClick: () -> Unit = {},
    onBookSelect: (HomeBookCoverCardUiState) -> Unit = {},
    onSeriesClick: (HomeBookCoverCardUiState) -> Unit = {},
    onPublisherClick: (HomeBookCoverCardUiState) -> Unit = {},
    onTagClick: (HomeBookCoverCardUiState) -> Unit = {},
    onCategoryClick: (HomeBookCoverCardUiState) -> Unit = {},
    onNavigateUp: () -> Unit = {},
    onSearch: () -> Unit = {},
    onToggleFilter: (String, Boolean) -> Unit = { _, _ -> },
    onRefreshClick: () -> Unit = {},
    onRecommendClick: (HomeBannerUiState) -> Unit = {},
    onBookClick: (HomeBookCoverCardUiState) -> Unit = {},
    onBookLongClick: (HomeBookCoverCardUiState) -> Unit = {},
    onFavoriteClick: (HomeBookCoverCardUiState) -> Unit = {},
    onRecommendLongClick: (HomeBannerUiState) -> Unit = {},
    onLoadMore: () -> Unit = {},
) {
    AppTheme {
        if (state == null) {
            Box(
                Modifier
                    .fillMaxSize()
                    .background(AppTheme.colors.background),
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = AppTheme.colors.primary,
                )
            }
            // Leaves the AppTheme content early, so nothing below, including the refresh call and
            // the scroll collector, runs until state is non-null.
            return@AppTheme
        }
        // The pull indicator's refreshing flag is filterVisible, and a pull calls onLoadMore
        // rather than onRefresh, so the spinner shows for exactly as long as the caller keeps
        // filterVisible true.
        val pullRefreshState = rememberPullRefreshState(filterVisible, onLoadMore)
        // Keyed on Unit, so this runs once per time the content leaves the loading state; a later
        // state change does not refresh again or start a second collector. The collector is
        // cancelled when this effect leaves composition, including when state turns null again.
        LaunchedEffect(Unit) {
            onRefresh()
            // Every emission scrolls the list back to the top
            scrollerFlow
                .onEach { listState.scrollToItem(0) }
                .launchIn(this)
        }
        Column(
            Modifier
                .fillMaxSize()
                .background(AppTheme.colors.background)
                .padding(top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()),
        ) {
            Row(Modifier.fillMaxWidth()) {
                Box(Modifier.weight(7f)) {
                    HomeHeader(showBackButton = false, onAddBookClick = onAddBookClick)
                }
                // The notification button is shown only while there are notices, taking 3 of the
                // 10 weight parts of the row.
                if (state.notices.items.isNotEmpty()) {
                    Button(
                        onClick = onSettingsClick,
                        modifier = Modifier
                            .padding(top = 12.dp, end = 12.dp)
                            .weight(3f),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = AppTheme.colors.background,
                            contentColor = AppTheme.colors.onBackground,
                        ),
                    ) {
                        Icon(imageVector = Icons.Default.Notifications, contentDescription = null)
                    }
                }
            }
            Box(Modifier.pullRefresh(pullRefreshState)) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                ) {
                    // Ids of the latest books, handed to every book group so each group can check
                    // a cover against the latest list.
                    val ids = state.latestBooks.books.map { it.bookId }
                    val image = state.favoriteBooks.books.firstOrNull()?.coverImage
                    // Only the first matching branch adds an item. With latest books present the
                    // second branch always wins; the third is reached only when both latest and
                    // favorite books are empty. When latest is empty, favorites exist but none has
                    // a cover image, no branch matches and this section is skipped.
                    when {
                        // Empty latest list with a favorite cover shows a shelf of up to three
                        // favorite covers; getOrNull yields null for the second and third when
                        // fewer favorites exist.
                        state.latestBooks.books.isEmpty() && image != null ->
                            item(key = state.latestBookEmpty.key) {
                                HomeSectionTitle(stringResource(R.string.home_latest_books_title), 20.sp)
                                HomeSectionShelf(
                                    image,
                                    state.favoriteBooks.books.getOrNull(1)?.coverImage,
                                    state.favoriteBooks.books.getOrNull(2)?.coverImage,
                                ) { onSearch() }
                                Spacer(Modifier.size(20.dp))
                                Divider(
                                    Modifier
                                        .fillMaxWidth()
                                        .height(8.dp),
                                    AppTheme.colors.divider,
                                )
                            }

                        state.latestBooks.books.isNotEmpty() ->
                            item(key = state.latestBooks.key) {
                                HomeSectionTitleButton(
                                    stringResource(R.string.home_latest_books_title),
                                    20.sp,
                                ) { onNavigateUp() }
                                HomeLatestBookList(
                                    state.latestBooks.books,
                                    {
                                        onBookSelect(it)
                                        // Books that are neither purchased nor free go to
                                        // onCategoryClick, all others to onTagClick, after
                                        // onBookSelect has always been called first.
                                        if (!it.isPurchased && !it.isFree) {
                                            onCategoryClick(it)
                                        } else {
                                            onTagClick(it)
                                        }
                                    },
                                    { uiState -> onCoverClick(uiState) },
                                    { onBookLongClick(it) },
                                )
                                Spacer(Modifier.size(20.dp))
                                Divider(
                                    Modifier
                                        .fillMaxWidth()
                                        .height(8.dp),
                                    AppTheme.colors.divider,
                                )
                            }

                        // This branch and the recommend branch after the favorites section share
                        // the key state.recommendBooks.key, but they can never both add an item:
                        // this one needs latest books empty, the later one needs them non-empty.
                        state.latestBooks.books.isEmpty() && state.favoriteBooks.books.isEmpty() ->
                            item(key = state.recommendBooks.key) {
                                HomeSectionTitleWithCount(
                                    stringResource(R.string.home_recommend_books_title),
                                    state.recommendBooks.totalCount.toString() +
                                        stringResource(R.string.home_recommend_books_count_suffix),
                                    20.sp,
                                )
                                HomeBookGroupItem(
                                    state.recommendBooks.books,
                                    onPublisherClick,
                                    { uiState -> onCoverClick(uiState) },
                                    { onFavoriteClick(it) },
                                    ids,
                                )
                            }
                    }
                    // The banner sits below the first section. Its key comes from the banner
                    // content id, so it must not collide with the other section keys in this list.
                    state.banner?.let { banner ->
                        item(key = banner.content.id) {
                            PromptCard(
                                banner,
                                listState,
                                onClick = onRecommendClick,
                                onLongClick = { onRecommendLongClick(banner) },
                            )
                        }
                    }
                    val questionBook = state.questionBook
                    // A question book with no covers adds no item at all, not even its title.
                    if (questionBook != null && questionBook.bookCovers.isNotEmpty()) {
                        item(key = questionBook.key) {
                            HomeSectionTitleButton(questionBook.tagName) {
                                // The question book toggles its filter with true, while tag
                                // sections below pass false.
                                onToggleFilter(questionBook.tagName, true)
                            }
                            HomeBookGroupItem(
                                questionBook.bookCovers,
                                onCategoryClick,
                                { uiState -> onCoverClick(uiState) },
                                { onBookClick(it) },
                                ids,
                            )
                        }
                    }
                    // Favorites take this slot when present; otherwise recommended books appear
                    // here, but only if latest books exist, since with no latest books the
                    // recommend section was already added at the top.
                    if (state.favoriteBooks.books.isNotEmpty()) {
                        item(key = state.favoriteBooks.key) {
                            HomeSectionTitleButton(
                                stringResource(R.string.home_favorite_books_title),
                                20.sp,
                            ) { onSearch() }
                            HomeBookGroupItem(
                                state.favoriteBooks.books,
                                {
                                    onSeriesClick(it)
                                    // Same purchase rule as the latest list, but onSeriesClick is
                                    // called first instead of onBookSelect.
                                    if (!it.isPurchased && !it.isFree) {
                                        onCategoryClick(it)
                                    } else {
                                        onTagClick(it)
                                    }
                                },
                                { uiState -> onCoverClick(uiState) },
                                { onBookClick(it) },
                                ids,
                            )
                        }
                    } else if (state.recommendBooks.books.isNotEmpty() && state.latestBooks.books.isNotEmpty()) {
                        item(key = state.recommendBooks.key) {
                            HomeSectionTitleWithCount(
                                stringResource(R.string.home_recommend_books_title),
                                state.recommendBooks.totalCount.toString() +
                                    stringResource(R.string.home_recommend_books_count_suffix),
                                20.sp,
                            )
                            HomeBookGroupItem(
                                state.recommendBooks.books,
                                onPublisherClick,
                                { uiState -> onCoverClick(uiState) },
                                { onFavoriteClick(it) },
                                ids,
                            )
                        }
                    }
                    // Each tag section needs a distinct key; LazyColumn rejects duplicate keys
                    // among items.
                    for (tagBookCover in state.tagBookCovers) {
                        item(key = tagBookCover.key) {
                            // The user's own word book has a plain title without a filter action
                            if (tagBookCover.tagName == "my単語帳") {
                                HomeSectionTitle(tagBookCover.tagName)
                            } else {
                                HomeSectionTitleButton(tagBookCover.tagName) {
                                    onToggleFilter(tagBookCover.tagName, false)
                                }
                            }
                            HomeBookGroupItem(
                                tagBookCover.bookCovers,
                                {
                                    // Unlike the other sections, free books that are not purchased
                                    // go to onCategoryClick here, because only isPurchased is
                                    // checked.
                                    if (it.isPurchased) {
                                        onTagClick(it)
                                    } else {
                                        onCategoryClick(it)
                                    }
                                },
                                { uiState -> onCoverClick(uiState) },
                                { onBookClick(it) },
                                ids,
                            )
                        }
                    }
                    // The key and title are read through state.footer twice after the null check;
                    // this works because footer is a stable property of the state.
                    if (state.footer != null) {
                        item(key = state.footer.key) {
                            HomeEmptyCard(state.footer.content.title) { onRefreshClick() }
                        }
                    }
                }
                // Drawn after the list inside the same Box so it stays on top of the content. The
                // status bar padding pushes it below the bar even though the Column already pads
                // its top.
                PullRefreshIndicator(
                    refreshing = filterVisible,
                    state = pullRefreshState,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(WindowInsets.statusBars.asPaddingValues()),
                    contentColor = AppTheme.colors.primary,
                )
            }
        }
    }
}
