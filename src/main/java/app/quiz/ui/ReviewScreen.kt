/*
 * Two composable result screens each stack an optional header item, the incorrect and correct word
 * sections and a my-words section in a lazy column below the status bar, with a close control
 * drawn over them. ReviewScreen reads a QuestionResultUiState and passes every user action to the
 * caller's lambdas. The only state it keeps is the list position and the header's measured height.
 * ReviewScreenContent does the same for an EvaluationResultUiState with fewer callbacks. Both use
 * addWordListSections and addMyWordsSection, so a change to those helpers affects both screens.
 */
package app.quiz.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.learning.result.QuestionResultUiState
import app.learning.result.QuestionResultWordListItemUiState
import app.model.RememberLevel
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.prirovex.mikanandroid.compose.theme.AppFonts
import app.learning.result.EvaluationResultUiState
import app.learning.result.MasterTestResult
import androidx.compose.foundation.layout.Box
import androidx.compose.material.CircularProgressIndicator

/**
 * Stateless apart from remembered list and header size: every flag comes from uiState and every
 * click goes to one of the lambdas, so the caller must update uiState for anything to change on
 * screen.
 */
@Composable
fun ReviewScreen(
    uiState: QuestionResultUiState,
    onClickAddMyWords: () -> Unit,
    onCloseButtonClick: () -> Unit,
    onBackAtTotalReviewDeclaration: () -> Unit,
    onSkipAtTotalReviewDeclaration: () -> Unit,
    onSetReviewTimeAtTotalReviewDeclaration: (Int) -> Unit,
    onClickGoNextAtTotalReviewDeclaration: () -> Unit,
    onNextTestingButtonClick: (Boolean) -> Unit,
    onNextQuestionButtonClick: (Boolean) -> Unit,
    onClickPlayPronunciation: (QuestionResultWordListItemUiState) -> Unit,
    onClickWordDetail: (QuestionResultWordListItemUiState) -> Unit,
    onClickProficiency: (String, RememberLevel) -> Unit,
    onCheckWord: (String, String, Boolean) -> Unit = { _, _, _ -> },
    onShouldShowReport: (Boolean) -> Unit,
    onClickRelearnTest: () -> Unit,
    onScreenChanged: () -> Unit,
    onClickHeader: () -> Unit = {},
) {
    // Read once and used twice: as padding for the confetti and as list content padding, so items
    // start below the status bar but can scroll up beneath it.
    val topPadding = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(AppFonts.colors.background),
        contentAlignment = Alignment.TopCenter,
    ) {
        // Shown only when both the header and its confettiResId are non-null; it is drawn before
        // the list, so the list items paint over it.
        uiState.questionResultHeaderUiState?.confettiResId?.let { confettiResId ->
            circularProgress(
                modifier = Modifier.padding(top = topPadding),
                res = confettiResId
            )
        }
        val listState = rememberLazyListState()
        // Measured height of the header, reported by the header item
        var headerHeightPx by remember { mutableStateOf(0f) }

        // The navigation-bar inset is applied as modifier padding, so the list's bounds stop above
        // the bottom navigation bar instead of scrolling under it.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.navigationBars.only(WindowInsetsSides.Bottom)),
            state = listState,
            contentPadding = PaddingValues(top = topPadding),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null header state leaves out the whole first item, and the word sections then
            // start at the top.
            uiState.questionResultHeaderUiState?.let { headerUiState ->
                item {
                    // Each size change of the header stores its height in pixels in
                    // headerHeightPx. The header gets both visibility flags, so it chooses between
                    // the report, the review declaration and its normal view.
                    QuestionResultHeader(
                        modifier = Modifier.onSizeChanged { headerHeightPx = it.height.toFloat() }.clickable(onClick = onClickHeader),
                        uiState = headerUiState,
                        isShowProficiencyReport = uiState.isProficiencyReportVisible,
                        isShowTotalReviewDeclaration = uiState.isTotalReviewDeclarationTarget,
                        onTotalReviewClose = onBackAtTotalReviewDeclaration,
                        onTotalReviewSelectPracticeModeClick = onSkipAtTotalReviewDeclaration,
                        onTotalReviewTimeChange = onSetReviewTimeAtTotalReviewDeclaration,
                        onTotalReviewSubmitClick = onClickGoNextAtTotalReviewDeclaration,
                        onResultFunctionSkipChange = onShouldShowReport,
                        onResultFunctionPracticeModeChange = onNextQuestionButtonClick,
                        onResultFunctionSubmitChange = onNextTestingButtonClick,
                        onProficiencyReportVisibilityChanged = onScreenChanged,
                    )
                }
            }

            // While the proficiency report or the total review declaration shows, only the header
            // remains in the list, so both flags must be false for the word lists to appear.
            if (!uiState.isProficiencyReportVisible && !uiState.isTotalReviewDeclarationTarget) {
                addWordListSections(
                    showIncorrect = uiState.isIncorrectWordListVisible,
                    incorrectWordListItems = uiState.incorrectWordListItems,
                    showCorrect = uiState.hasCorrectWordListItems,
                    correctWordListItems = uiState.correctWordListItems,
                    onClickRelearnTest = onClickRelearnTest,
                    onClickPlayPronunciation = onClickPlayPronunciation,
                    onClickWordDetail = onClickWordDetail,
                    onClickProficiency = onClickProficiency,
                    onClickBookmark = onCheckWord
                )
                // The my-words checkbox is checked whenever wordListItems holds at least one item;
                // an empty list gives false.
                addMyWordsSection(
                    checked = uiState.wordListItems.isNotEmpty(),
                    onCheckedMyWords = onClickAddMyWords,
                )
            }
        }

        // Emitted last in the box, so it draws on top of the list and the confetti.
        CloseButton(
            onClick = onCloseButtonClick
        )

    }
}

/**
 * Lays out an evaluation result the same way as ReviewScreen, but it always shows the word
 * sections because it has no report or declaration state to hide them.
 */
@Composable
fun ReviewScreenContent(
    modifier: Modifier = Modifier,
    uiState: EvaluationResultUiState,
    onCloseButtonClick: () -> Unit,
    onClickProficiency: (wordId: String, level: RememberLevel) -> Unit,
    onRelearnTest: (wordId: String, tag: String, isMarked: Boolean) -> Unit = { _, _, _ -> },
    onClickRelearnTest: () -> Unit,
    onClickPlayPronunciation: (QuestionResultWordListItemUiState) -> Unit,
    onClickWordDetail: (QuestionResultWordListItemUiState) -> Unit,
    onCheckedMyWords: () -> Unit,
    onClickNext: (mode: MasterTestResult) -> Unit
) {
    // Top padding shared by the progress indicator and the list content
    val padding = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    // The caller's modifier is applied first, so its size or padding constraints come before
    // fillMaxSize and the background.
    Box(
        modifier
            .fillMaxSize()
            .background(color = AppFonts.current.screenBackground),
        contentAlignment = Alignment.TopStart
    ) {
        // The score is turned into an Int and divided by 100, so a score of 85 fills the ring to
        // 0.85; without a header or score no ring is drawn.
        uiState.header?.score?.let {
            // The score as a ring (the built circularProgress plays a Lottie resource instead).
            CircularProgressIndicator(
                modifier = Modifier.padding(top = padding),
                progress = it.toInt() / 100f
            )
        }

        // The list state is remembered inline, so the scroll position stays only for as long as
        // this call site stays in composition.
        LazyColumn(
            state = rememberLazyListState(),
            contentPadding = PaddingValues(top = padding),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            uiState.header?.let {
                item {
                    TestResultScreen(
                        uiState = it,
                        onClickNext = onClickNext
                    )
                }
            }

            // onClickRelearnTest is passed by position as the fifth argument, which is the same
            // slot that ReviewScreen fills by name. onRelearnTest serves as the bookmark callback.
            addWordListSections(
                showIncorrect = uiState.hasIncorrectItems,
                incorrectWordListItems = uiState.incorrectItems,
                showCorrect = uiState.hasCorrectItems,
                correctWordListItems = uiState.correctItems,
                onClickRelearnTest,
                onClickPlayPronunciation = onClickPlayPronunciation,
                onClickWordDetail = onClickWordDetail,
                onClickProficiency = onClickProficiency,
                onClickBookmark = onRelearnTest
            )

            // The checkbox is checked when orderedItems is not empty, which is not the same list
            // as the incorrect or correct items shown above.
            addMyWordsSection(
                checked = uiState.orderedItems.isNotEmpty(),
                onCheckedMyWords = onCheckedMyWords
            )
        }

        // Drawn last in the box, so the action bar stays above the scrolling list.
        drawActionBar(onClick = onCloseButtonClick)
    }
}
