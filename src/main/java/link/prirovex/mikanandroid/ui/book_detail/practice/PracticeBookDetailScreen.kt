/*
 * Renders the practice-mode book detail screen. It shows a header with book info and a start
 * button. Below that, it shows either a shimmering skeleton while the inner modal sheet flag is
 * set, or a tab row and a horizontal pager with one page per entry in learnTypeTabs. The outer
 * composable wraps the content in AppTheme and passes every callback through unchanged. The
 * content composable derives the header values from uiState and picks each page's view by its
 * ContentType. The tab row and the pager share one pager state, and each change of the current
 * page reports that page's content type through onContentTypeSelect.
 */
package link.prirovex.mikanandroid.ui.book_detail.practice

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import components.BookDetailHeader
import app.book.ui.BookListSkeleton
import app.book.ui.LearnTypeTabRowComposable
import app.book.ui.PageList
import components.QuestionTypeTabContent
import app.book.ui.TrackList
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.AppThemeTokens
import link.prirovex.mikanandroid.ui.book_detail.BookDetailUiState
import link.mikan.mikanandroid.ui.book_detail.ContentType
import link.prirovex.mikanandroid.ui.book_detail.LearningMode
import app.study.input.SubscriptionStatus

/**
 * Every parameter has a default, so calling this with no arguments renders an empty default state
 * with no-op callbacks.
 */
@Composable
fun PracticeBookDetailScreen(
    uiState: BookDetailUiState.PracticeBookDetailUiState = BookDetailUiState.PracticeBookDetailUiState(),
    onStartClick: () -> Unit = {},
    onSearchChange: (String) -> Unit = {},
    onChapterSelect: (bookEntryVersionId: Int) -> Unit = {},
    onPrepareClick: () -> Unit = {},
    onLearnModeClick: () -> Unit = {},
    onTrackSelect: (bookEntryVersionId: Int) -> Unit = {},
    onAudioPlayClick: () -> Unit = {},
    onQuestionClick: (questionGroupId: Int) -> Unit = {},
    onTabToggle: (isPackage: Boolean) -> Unit = {},
    onFavoriteClick: () -> Unit = {},
    onAddFavoriteSuccess: () -> Unit = {},
    onContentTypeSelect: (ContentType) -> Unit = {},
    onInterstitialDismiss: () -> Unit = {},
) {
    AppTheme {
        // Callbacks are matched by name one to one. A new callback must be added to both
        // signatures and here, or the content composable silently falls back to its no-op default.
        PracticeBookDetailScreenContentComposable(
            uiState = uiState,
            onStartClick = onStartClick,
            onSearchChange = onSearchChange,
            onChapterSelect = onChapterSelect,
            onPrepareClick = onPrepareClick,
            onLearnModeClick = onLearnModeClick,
            onTrackSelect = onTrackSelect,
            onAudioPlayClick = onAudioPlayClick,
            onQuestionClick = onQuestionClick,
            onTabToggle = onTabToggle,
            onFavoriteClick = onFavoriteClick,
            onAddFavoriteSuccess = onAddFavoriteSuccess,
            onContentTypeSelect = onContentTypeSelect,
            onInterstitialDismiss = onInterstitialDismiss,
        )
    }
}

/**
 * The opt-in covers the pager APIs used below. Its parameters and defaults mirror
 * PracticeBookDetailScreen, but this composable applies no theme of its own.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PracticeBookDetailScreenContentComposable(
    uiState: BookDetailUiState.PracticeBookDetailUiState = BookDetailUiState.PracticeBookDetailUiState(),
    onStartClick: () -> Unit = {},
    onSearchChange: (String) -> Unit = {},
    onChapterSelect: (bookEntryVersionId: Int) -> Unit = {},
    onPrepareClick: () -> Unit = {},
    onLearnModeClick: () -> Unit = {},
    onTrackSelect: (bookEntryVersionId: Int) -> Unit = {},
    onAudioPlayClick: () -> Unit = {},
    onQuestionClick: (questionGroupId: Int) -> Unit = {},
    onTabToggle: (isPackage: Boolean) -> Unit = {},
    onFavoriteClick: () -> Unit = {},
    onAddFavoriteSuccess: () -> Unit = {},
    onContentTypeSelect: (ContentType) -> Unit = {},
    onInterstitialDismiss: () -> Unit = {},
) {
    // systemBarsPadding keeps the content clear of the status and navigation bars, while the
    // background still fills the whole box.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppThemeTokens.colors.background)
            .systemBarsPadding()
    ) {
        Column {
            // The page count lambda reads learnTypeTabs.size, so the page count follows the
            // current tab list; an empty list gives a pager with no pages.
            val pagerState = rememberPagerState { uiState.learnTypeTabs.size }

            // Header values are derived here. questionCount sums totalCount over all chapters, so
            // chapters of 10 and 15 give 25. Start is disabled when there are no chapters, and
            // premium means exactly pro_plus. The question flags are true only when a
            // QuestionContentType tab exists, and isLoading mirrors the modal sheet flag.
            BookDetailHeader(
                title = uiState.bookDetail.name,
                tags = uiState.tags.map { it.name },
                coverUrl = uiState.bookDetail.imageUrl,
                questionCount = uiState.chapters.sumOf { it.totalCount },
                isFavorite = uiState.isFavorite,
                isLoading = uiState.isInnerModalSheetShowing,
                hasQuestions = uiState.learnTypeTabs.contains(ContentType.QuestionContentType),
                isPremiumUser = uiState.subscriptionStatus == SubscriptionStatus.pro_plus,
                bookType = uiState.bookAvailabilityStatus,
                showQuestionCount = uiState.learnTypeTabs.contains(ContentType.QuestionContentType),
                isStartEnabled = uiState.chapters.isNotEmpty(),
                onStartClick = onStartClick,
                onFavoriteClick = onFavoriteClick,
                onTabToggle = onTabToggle,
                onInterstitialDismiss = onInterstitialDismiss,
            )

            // While the flag is set, the skeleton replaces the tab row and the pager entirely, and
            // the effect below is not in composition, so no content type is reported. When the
            // flag clears, the effect enters composition and reports the current page once.
            if (uiState.isInnerModalSheetShowing) {
                BookListSkeleton(
                    shimmer = true,
                )
            } else {
                // Report the content type of the page that is currently shown
                LaunchedEffect(pagerState.currentPage) {
                    // This guard keeps the lookup from indexing an empty tab list.
                    if (uiState.learnTypeTabs.isNotEmpty()) {
                        onContentTypeSelect(uiState.learnTypeTabs[pagerState.currentPage])
                    }
                }

                // It gets the same pager state and the same ordered list as the pager, so a tab
                // index and a page index refer to the same entry.
                LearnTypeTabRowComposable(
                    tabState = pagerState,
                    types = uiState.learnTypeTabs,
                )

                HorizontalPager(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(AppThemeTokens.colors.background),
                    state = pagerState,
                    verticalAlignment = Alignment.Top,
                ) { page ->
                    Column {
                        // Pages index learnTypeTabs directly, so the order of that list fixes the
                        // page order. A NoneContentType page shows nothing but the spacer.
                        when (uiState.learnTypeTabs[page]) {
                            is ContentType.QuestionContentType -> {
                                // The learning mode is fixed to Practice on this screen, while the
                                // subscription and availability checks match those passed to the
                                // header.
                                QuestionTypeTabContent(
                                    chapterList = uiState.chapters,
                                    selectedChapterIndex = uiState.chapterSelectedIndex,
                                    learningMode = LearningMode.Practice,
                                    isPremiumUser = uiState.subscriptionStatus == SubscriptionStatus.pro_plus,
                                    bookType = uiState.bookAvailabilityStatus,
                                    onPrepareClick = onPrepareClick,
                                    onLearnModeClick = onLearnModeClick,
                                    onAudioPlayClick = onAudioPlayClick,
                                    onTrackSelect = onTrackSelect,
                                    onQuestionClick = onQuestionClick,
                                    onAddFavoriteSuccess = onAddFavoriteSuccess,
                                )
                            }

                            is ContentType.AudioContentType -> {
                                // The audio page lists audioTracks, with the book availability
                                // status passed as the plan.
                                TrackList(
                                    list = uiState.audioTracks,
                                    plan = uiState.bookAvailabilityStatus,
                                    onClick = onSearchChange,
                                )
                            }

                            is ContentType.BookReaderContentType -> {
                                // A null ebookUiData shows as an empty list instead of skipping
                                // the page.
                                PageList(
                                    title = uiState.bookDetail.name,
                                    items = uiState.ebookUiData ?: emptyList(),
                                    onItemClick = onChapterSelect,
                                )
                            }

                            is ContentType.NoneContentType -> {}
                        }

                        // Every page, including an empty one, ends with 44dp of space below its
                        // content.
                        Spacer(modifier = Modifier.height(44.dp))
                    }
                }
            }
        }
    }
}
