/*
 * Builds a word book's detail screen in Jetpack Compose: a header, a tab row and a horizontal
 * pager whose pages show questions, e-book chapters or audio tracks, plus a floating review
 * button. WordBookDetailScreen wraps everything in the app theme, places the dialog, and forwards
 * its callbacks to WordBookDetailScreenContentComposable under different parameter names. All data
 * comes from the single WordBookDetailUiState passed in. The only state held here is the pager
 * state, which the tab row, the pager, the tab-selection effect and the button's visibility all
 * read.
 */
package link.prirovex.mikanandroid.ui.book_detail.word

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.book.ui.BookListSkeleton
import app.book.ui.LearnTypeTabRowComposable
import app.book.ui.PageList
import components.QuestionTypeTabContent
import app.book.ui.TrackList
import components.WordBookDetailHeader
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.AppThemeValues
import link.prirovex.mikanandroid.ui.book_detail.BookDetailDialog
import link.prirovex.mikanandroid.ui.book_detail.BookDetailUiState.WordBookDetailUiState
import link.prirovex.mikanandroid.ui.book_detail.LearningMode as ContentType
import link.mikan.mikanandroid.ui.book_detail.ContentType as ItemType
import app.model.StudyMode
import app.study.input.SubscriptionStatus
import app.review.TotalReviewCustomFloatingActionButton

/**
 * A stateless entry point: every parameter has a default, so it can be called with no arguments
 * and renders an empty WordBookDetailUiState. The caller owns all state and receives events only
 * through the lambdas.
 */
@Composable
fun WordBookDetailScreen(
    uiState: WordBookDetailUiState = WordBookDetailUiState(),
    onTopBarBack: () -> Unit = {},
    onTapPlayButton: (String) -> Unit = {},
    onTapEbookChapter: (Int) -> Unit = {},
    onClickStartLearn: (Boolean) -> Unit = {},
    onClickUnlockEbook: () -> Unit = {},
    onClickShowRegisterDialog: () -> Unit = {},
    onClickShowUpdateReviewLimitDialog: () -> Unit = {},
    onClickPremiumBanner: () -> Unit = {},
    onClickLockedChapter: () -> Unit = {},
    onClickStartStudy: () -> Unit = {},
    onClickChapter: (Int) -> Unit = {},
    onClickQuestionList: (Int) -> Unit = {},
    onEnableNetwork: (Boolean) -> Unit = {},
    onClickBookIndex: () -> Unit = {},
    onClickStartEntireEbookLearn: () -> Unit = {},
    onClickStartChapterLearn: (StudyMode) -> Unit = {},
    onClickLearnSetting: () -> Unit = {},
    onClickTotalReviewDeclaration: () -> Unit = {},
    onCloseBanner: () -> Unit = {},
) {
    // The dialog and the content are siblings inside AppTheme, with the dialog emitted first; what
    // the dialog receives here depends only on uiState.dialogType.
    AppTheme {
        // The dialog is driven only by dialogState. Its action and its two closes go to it rather
        // than to the content (the fragment's callbacks in the places the screen hands them on).
        BookDetailDialog(
            uiState.dialogType,
            onClickUnlockEbook,
            onClickShowRegisterDialog,
            onClickShowUpdateReviewLimitDialog
        )

        // Callbacks are renamed on the way down. For example, onClickPremiumBanner becomes
        // onPlayClick and reaches QuestionTypeTabContent as onPrepareClick, and onCloseBanner ends
        // up as the review button's long-press handler.
        WordBookDetailScreenContentComposable(
            uiState = uiState,
            onBookmarkClick = onTopBarBack,
            onEbookClick = onTapEbookChapter,
            onTrackClick = onTapPlayButton,
            onCheckedChange = onClickStartLearn,
            onPlayClick = onClickPremiumBanner,
            onStopClick = onClickLockedChapter,
            onRefreshClick = onClickStartStudy,
            onPageSelected = onClickQuestionList,
            onIndexSelected = onClickChapter,
            onToggle = onEnableNetwork,
            onEditClick = onClickBookIndex,
            onNextClick = onClickStartEntireEbookLearn,
            onSettingsClick = onClickLearnSetting,
            onTotalReviewClick = onClickTotalReviewDeclaration,
            onTotalReviewCloseClick = onCloseBanner,
        )
    }
}

/**
 * The opt-in covers HorizontalPager and rememberPagerState, which carry the
 * ExperimentalFoundationApi marker.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun WordBookDetailScreenContentComposable(
    uiState: WordBookDetailUiState = WordBookDetailUiState(),
    onBookmarkClick: () -> Unit = {},
    onEbookClick: (Int) -> Unit = {},
    onTrackClick: (String) -> Unit = {},
    onCheckedChange: (Boolean) -> Unit = {},
    onPlayClick: () -> Unit = {},
    onStopClick: () -> Unit = {},
    onRefreshClick: () -> Unit = {},
    onPageSelected: (Int) -> Unit = {},
    onIndexSelected: (Int) -> Unit = {},
    onToggle: (Boolean) -> Unit = {},
    onEditClick: () -> Unit = {},
    onNextClick: () -> Unit = {},
    onTabSelected: (ItemType) -> Unit = {},
    onSettingsClick: () -> Unit = {},
    onTotalReviewClick: () -> Unit = {},
    onTotalReviewCloseClick: () -> Unit = {},
) {
    // A Box rather than a Column lets the review button be overlaid at the bottom-end corner above
    // the content. systemBarsPadding keeps everything clear of the status and navigation bars.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppThemeValues.colors.background)
            .systemBarsPadding()
    ) {
        // The page count is a lambda, so it is re-read when learnTypeTabs changes size; with an
        // empty list the pager has zero pages.
        val pagerState = rememberPagerState { uiState.learnTypeTabs.size }

        Column {
            // Header values are derived here. wordCount sums totalCount over all chapters, so
            // chapters of 120 and 80 give 200. hasWordTab and showWordActions are both true only
            // when the tabs contain QuestionContentType. isDownloaded is true if any e-book entry
            // is Downloaded, and orEmpty makes a null list count as none.
            WordBookDetailHeader(
                title = uiState.bookDetail.name,
                tagNames = uiState.tags.map { it.name },
                subtitle = uiState.bookDetail.description,
                imageUrl = uiState.bookDetail.imageUrl,
                wordCount = uiState.chapters.sumOf { it.totalCount },
                isOwned = uiState.isFavorite,
                isLoading = uiState.isDataLoading,
                hasWordTab = uiState.learnTypeTabs.contains(ItemType.QuestionContentType),
                isPremium = uiState.subscriptionStatus == SubscriptionStatus.pro_plus,
                bookId = uiState.bookDetail.id,
                showWordActions = uiState.learnTypeTabs.contains(ItemType.QuestionContentType),
                isDownloaded = uiState.eBookUiData.orEmpty().any { it.downloadStatus == download.DownloadStatus.Downloaded },
                onBookmarkClick = onBookmarkClick,
                onEditClick = onEditClick,
                onToggle = onToggle,
                onSettingsClick = onSettingsClick,
            )

            // While loading, the header still shows but the tabs and pager are replaced by a
            // shimmering skeleton, so the effect below starts only once loading has finished.
            if (uiState.isDataLoading) {
                BookListSkeleton(shimmer = true)
            } else {
                // The effect is keyed on the current page. It therefore runs when the pager first
                // appears after loading and again on each page change, reporting the tab type at
                // that page.
                LaunchedEffect(pagerState.currentPage) {
                    // This guards the index: with no tabs the pager has no pages but currentPage
                    // is still 0, and indexing an empty list would throw.
                    if (uiState.learnTypeTabs.isNotEmpty()) {
                        onTabSelected(uiState.learnTypeTabs[pagerState.currentPage])
                    }
                }

                // The tab row is handed the same pagerState as the pager below, so both read one
                // current page.
                LearnTypeTabRowComposable(
                    tabState = pagerState,
                    types = uiState.learnTypeTabs,
                )

                // Top alignment keeps a page shorter than the viewport pinned to the top instead
                // of centred vertically.
                HorizontalPager(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(AppThemeValues.colors.background),
                    state = pagerState,
                    verticalAlignment = Alignment.Top,
                ) { page ->
                    Column {
                        // Each page index maps directly to learnTypeTabs, so page order follows
                        // list order. NoneContentType renders nothing but still gets the spacer.
                        when (uiState.learnTypeTabs[page]) {
                            is ItemType.QuestionContentType -> {
                                // The word tab always passes ContentType.Word, which is
                                // LearningMode under an import alias. Premium status uses the same
                                // pro_plus check as the header.
                                QuestionTypeTabContent(
                                    chapterList = uiState.chapters,
                                    selectedChapterIndex = uiState.topChapterIndex,
                                    learningMode = ContentType.Word,
                                    isPremiumUser = uiState.subscriptionStatus == SubscriptionStatus.pro_plus,
                                    bookType = uiState.bookAvailabilityStatus,
                                    onPrepareClick = onPlayClick,
                                    onLearnModeClick = onStopClick,
                                    onAudioPlayClick = onRefreshClick,
                                    onQuestionClick = onPageSelected,
                                    onTrackSelect = onIndexSelected,
                                    onAddFavoriteSuccess = onNextClick,
                                )
                            }
                            is ItemType.BookReaderContentType -> {
                                // A null e-book list is shown as an empty list rather than
                                // skipping the page.
                                PageList(
                                    title = "電子書籍",
                                    items = uiState.eBookUiData ?: emptyList(),
                                    onItemClick = onEbookClick,
                                )
                            }
                            is ItemType.AudioContentType -> {
                                TrackList(
                                    list = uiState.audioTracks,
                                    plan = uiState.audioPlayerResourceAvailability,
                                    onClick = onTrackClick,
                                )
                            }
                            is ItemType.NoneContentType -> {}
                        }
                        // A fixed 44dp gap is added after every page's content, including pages
                        // that render nothing.
                        Spacer(modifier = Modifier.height(44.dp))
                    }
                }
            }
        }

        // The total review button is only shown on the word tab once loading has finished
        val isTotalReviewButtonVisible = remember(
            uiState.isTotalEnabled,
            uiState.isDataLoading,
            pagerState.currentPage,
            uiState.learnTypeTabs
        ) {
            // getOrNull yields null for a page past the end of the list, so the check is false
            // rather than throwing. For example, tabs [Question, Audio] on page 1 compare Audio
            // with Question and hide the button.
            uiState.isTotalEnabled && !uiState.isDataLoading && uiState.learnTypeTabs.getOrNull(pagerState.currentPage) == ItemType.QuestionContentType
        }

        // slideInVertically { it } starts the button one full height below its resting place, so
        // it rises in from the bottom edge and slides back down on exit.
        AnimatedVisibility(
            visible = isTotalReviewButtonVisible,
            modifier = Modifier.align(Alignment.BottomEnd),
            enter = slideInVertically { it },
            exit = slideOutVertically { it },
        ) {
            // Pairs are (minutes left, word count); words expiring within an hour make the button urgent
            val hasExpiringWords = remember(uiState.targetWordCounts) {
                // Example: [(30, 0), (90, 5), (45, 2)] gives true because of (45, 2); (30, 0) is
                // ignored since it has no words.
                uiState.targetWordCounts.any { (minutes, count) -> minutes <= 60 && count > 0 }
            }
            // This picks the smallest minute value among pairs that have words; for the example
            // above that is 45. It is null when the list is empty or every count is 0.
            val nearestExpiringMinutes = remember(uiState.targetWordCounts) {
                uiState.targetWordCounts
                    .filter { (_, count) -> count > 0 }
                    .minByOrNull { (minutes, _) -> minutes }
                    ?.first
            }

            // When hasExpiringWords is true, some pair with minutes ≤ 60 has words, so
            // nearestExpiringMinutes is non-null and at most 60; the null check is still needed
            // for the types. Otherwise the fixed fallback message is used. The badge count comes
            // from oneHourTotalReviewWordCount, not from targetWordCounts.
            TotalReviewCustomFloatingActionButton(
                count = uiState.oneHourTotalReviewWordCount,
                text = if (hasExpiringWords && nearestExpiringMinutes != null) {
                    "あと" + nearestExpiringMinutes + "分で消えちゃう単語があるよ...！"
                } else {
                    "忘れかけている単語を復習しよう！"
                },
                showCheckmark = hasExpiringWords,
                enableAnimation = uiState.isTotalReviewFabAnimation,
                onClick = onTotalReviewClick,
                onLongClick = onTotalReviewCloseClick,
            )
        }
    }
}
