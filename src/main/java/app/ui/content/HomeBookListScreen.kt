/*
 * Renders the home book list: a centered spinner while no state has arrived, otherwise a header
 * row above a pull-to-refresh LazyColumn of book sections. Which sections appear, and in what
 * order, is derived entirely from the fields of HomeBookCoverCarouselUiState, and each list item
 * is keyed by a value taken from that state. Nothing here changes state; every tap is forwarded to
 * one of the callback parameters. A single launched effect, started only once state is non-null,
 * requests an initial refresh and scrolls listState back to the top whenever scrollerFlow emits.
 */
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

/**
 * Holds no state of its own apart from the remembered pull state. The caller drives refreshing
 * through filterVisible and onRefresh and owns listState. Every callback defaults to a no-op, so
 * callers can leave out the ones they do not need. ExperimentalMaterialApi is required by the
 * pullRefresh APIs used below.
 */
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
        // A null state means there is nothing to show yet, so only the spinner is composed.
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
            // Returning here keeps the LaunchedEffect below out of composition until state is
            // non-null. If state later turns null again, the effect is cancelled, and it starts
            // again, calling onRefresh once more, when state comes back.
            return@AppTheme
        }
        // The pull indicator's refreshing flag is filterVisible, and a pull calls onRefresh,
        // so the spinner shows for exactly as long as the caller keeps
        // filterVisible true.
        val pullRefreshState = rememberPullRefreshState(filterVisible, onRefresh)
        // Keyed on Unit, so it runs once per entry into composition rather than on every
        // recomposition. The scroller collection is launched in the effect's own scope and is
        // cancelled together with it.
        LaunchedEffect(Unit) {
            onRefresh()
            // Every emission scrolls the list back to the top
            scrollerFlow
                .onEach { listState.scrollToItem(0) }
                .launchIn(this)
        }
        // The top padding equals the status bar height, so the header is not drawn beneath the
        // status bar.
        Column(
            Modifier
                .fillMaxSize()
                .background(AppTheme.colors.background)
                .padding(top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()),
        ) {
            Row(Modifier.fillMaxWidth()) {
                // When the settings button is absent, this Box is the only weighted child and
                // takes the full width. When the button is present, the row splits 7 to 3; for
                // example, a 400dp row gives about 280dp and 120dp before the button's padding.
                Box(Modifier.weight(7f)) {
                    HomeHeader(showBackButton = false, onAddBookClick = onAddBookClick)
                }
                // The notification button appears only when forSchoolBooks has at least one book,
                // and it calls onSettingsClick.
                if (state.forSchoolBooks.books.isNotEmpty()) {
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
            // The list and the indicator share this Box, so a pull gesture on the list drives
            // pullRefreshState and the indicator can overlay the list's top edge.
            Box(Modifier.pullRefresh(pullRefreshState)) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                ) {
                    // This is the cover of the first favorite card, or null when there are no
                    // favorites or that card has no image. It decides whether the first branch
                    // below can apply.
                    val image = state.favoriteBookOutlines.cardUiStates.firstOrNull()?.bookCoverImage
                    // At most one of these three sections is added. If latest books are empty,
                    // favorites are non-empty and the first favorite has no cover image, no branch
                    // matches and no item is added here.
                    when {
                        // With no recently studied books but a favorite cover available, the
                        // latest-books title is shown over up to three favorite covers. For
                        // example, two favorites give the first and second covers and null for the
                        // third.
                        state.latestStudiedBookOutlines.cardUiStates.isEmpty() && image != null ->
                            item(key = state.favoriteBookEmpty.screenKey) {
                                showTitle(stringResource(R.string.home_latest_books_title), 20.sp)
                                // The trailing lambda forwards to onSearch.
                                bookCovers(
                                    image,
                                    state.favoriteBookOutlines.cardUiStates.getOrNull(1)?.bookCoverImage,
                                    state.favoriteBookOutlines.cardUiStates.getOrNull(2)?.bookCoverImage,
                                ) { onSearch() }
                                Spacer(Modifier.size(20.dp))
                                Divider(
                                    Modifier
                                        .fillMaxWidth()
                                        .height(8.dp),
                                    AppTheme.colors.divider,
                                )
                            }

                        // LazyColumn throws on duplicate item keys, so each item's key must stay
                        // unique among the items added in one pass.
                        state.latestStudiedBookOutlines.cardUiStates.isNotEmpty() ->
                            item(key = state.latestStudiedBookOutlines.logImpressionKey) {
                                // The title action lambda calls onNavigateUp.
                                showTitleAndAction(
                                    stringResource(R.string.home_latest_books_title),
                                    20.sp,
                                ) { onNavigateUp() }
                                contentCarousel(
                                    state.latestStudiedBookOutlines.cardUiStates,
                                    {
                                        // onBookSelect always fires first. Books that are neither
                                        // word books nor user-generated then go to
                                        // onCategoryClick, and all others go to onTagClick, so a
                                        // word book or a user-generated book ends at onTagClick.
                                        onBookSelect(it)
                                        if (!it.isWordBook && !it.isUserGenerated) {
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
                        // the key state.recommendBookOutlines.logImpressionKey, but they can never both add an item:
                        // this one needs latest books empty, the later one needs them non-empty.
                        state.latestStudiedBookOutlines.cardUiStates.isEmpty() && state.favoriteBookOutlines.cardUiStates.isEmpty() ->
                            item(key = state.recommendBookOutlines.logImpressionKey) {
                                // The subtitle is the card count followed by a suffix string; for
                                // example, 12 recommended cards give "12" plus the suffix. This
                                // branch does not check that the recommend list is non-empty, so
                                // with zero cards it still shows the title with "0" plus the
                                // suffix.
                                showTitleWithSubtitle(
                                    stringResource(R.string.home_recommend_books_title),
                                    state.recommendBookOutlines.cardUiStates.size.toString() +
                                        stringResource(R.string.home_recommend_books_count_suffix),
                                    20.sp,
                                )
                                // onPublisherClick is passed directly in the first lambda slot,
                                // and the last slot forwards to onFavoriteClick.
                                contentCarousel(
                                    state.recommendBookOutlines.cardUiStates,
                                    onPublisherClick,
                                    { uiState -> onCoverClick(uiState) },
                                    { onFavoriteClick(it) },
                                    )
                            }
                    }
                    // The banner item is added whenever latestBookEmptyState is non-null,
                    // whichever branch above matched. Its key comes from
                    // banner.impression.resolve().
                    state.latestBookEmptyState?.let { banner ->
                        item(key = banner.impression.resolve()) {
                            // Also receives listState, plus onRecommendClick and a lambda that
                            // calls onRecommendLongClick with this banner.
                            UiStateContent(
                                banner,
                                listState,
                                tags = onRecommendClick,
                                type = { onRecommendLongClick(banner) },
                            )
                        }
                    }
                    val questionBook = state.favoriteBookCover
                    // favoriteBookCover is nullable, and its section is skipped both when it is
                    // null and when it has no cards.
                    if (questionBook != null && questionBook.cardUiStates.isNotEmpty()) {
                        item(key = questionBook.logImpressionKey) {
                            showTitleAndAction(questionBook.tagName) {
                                // The title action passes true to onToggleFilter along with the
                                // tag name, while the tag sections below pass false.
                                onToggleFilter(questionBook.tagName, true)
                            }
                            contentCarousel(
                                questionBook.cardUiStates,
                                onCategoryClick,
                                { uiState -> onCoverClick(uiState) },
                                { onBookClick(it) },
                            )
                        }
                    }
                    // Favorites take priority over the second recommend placement. Recommendations
                    // are shown here only when favorites are empty and both the recommend and
                    // latest lists are non-empty.
                    if (state.favoriteBookOutlines.cardUiStates.isNotEmpty()) {
                        item(key = state.favoriteBookOutlines.logImpressionKey) {
                            showTitleAndAction(
                                stringResource(R.string.home_favorite_books_title),
                                20.sp,
                            ) { onSearch() }
                            contentCarousel(
                                state.favoriteBookOutlines.cardUiStates,
                                {
                                    // Uses the same routing as the latest section, except that
                                    // onSeriesClick fires first instead of onBookSelect.
                                    onSeriesClick(it)
                                    if (!it.isWordBook && !it.isUserGenerated) {
                                        onCategoryClick(it)
                                    } else {
                                        onTagClick(it)
                                    }
                                },
                                { uiState -> onCoverClick(uiState) },
                                { onBookClick(it) },
                            )
                        }
                    } else if (state.recommendBookOutlines.cardUiStates.isNotEmpty() && state.latestStudiedBookOutlines.cardUiStates.isNotEmpty()) {
                        item(key = state.recommendBookOutlines.logImpressionKey) {
                            showTitleWithSubtitle(
                                stringResource(R.string.home_recommend_books_title),
                                state.recommendBookOutlines.cardUiStates.size.toString() +
                                    stringResource(R.string.home_recommend_books_count_suffix),
                                20.sp,
                            )
                            contentCarousel(
                                state.recommendBookOutlines.cardUiStates,
                                onPublisherClick,
                                { uiState -> onCoverClick(uiState) },
                                { onFavoriteClick(it) },
                            )
                        }
                    }
                    // Adds one item per entry of tagBookCovers, in list order, each keyed by its
                    // own logImpressionKey.
                    for (tagBookCover in state.tagBookCovers) {
                        item(key = tagBookCover.logImpressionKey) {
                            // The user's own word book has a plain title without a filter action
                            if (tagBookCover.tagName == "my単語帳") {
                                showTitle(tagBookCover.tagName)
                            } else {
                                showTitleAndAction(tagBookCover.tagName) {
                                    // Passes false here, unlike the favoriteBookCover section,
                                    // which passes true.
                                    onToggleFilter(tagBookCover.tagName, false)
                                }
                            }
                            contentCarousel(
                                tagBookCover.cardUiStates,
                                {
                                    // Unlike the other sections, this routing ignores
                                    // isUserGenerated. Only isWordBook sends a card to onTagClick;
                                    // every other card goes to onCategoryClick.
                                    if (it.isWordBook) {
                                        onTagClick(it)
                                    } else {
                                        onCategoryClick(it)
                                    }
                                },
                                { uiState -> onCoverClick(uiState) },
                                { onBookClick(it) },
                            )
                        }
                    }
                    // This is the last item in the list. PromptCard gets the book's image URL and
                    // a lambda that calls onRefreshClick.
                    if (state.recommendBookEmpty != null) {
                        item(key = state.recommendBookEmpty.logImpressionKey) {
                            PromptCard(state.recommendBookEmpty.book.imageUrl) { onRefreshClick() }
                        }
                    }
                }
                // Drawn after the LazyColumn, so it sits above the list. Its refreshing flag
                // mirrors filterVisible, the same flag given to rememberPullRefreshState, and its
                // padding adds the status bar insets on every side.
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
