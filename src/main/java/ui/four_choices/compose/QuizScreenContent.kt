/*
 * Shows either a full-screen loading spinner or the four-choice result screen, depending on
 * uiState.isVisibleLoading. When loading is done, it emits OnboardingDialog, driven by
 * uiState.dialogType, and then ReviewContent, fed uiState.questionResultUiState. It keeps no state
 * of its own. The caller's callbacks are handed through unchanged, so event handling stays with
 * the caller.
 */
package ui.four_choices.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.learning.result.QuestionResultWordListItemUiState
import app.model.RememberLevel
import app.quiz.ui.ReviewScreen as ReviewContent
import link.prirovex.mikanandroid.compose.theme.AppTheme
import onboarding.ui.OnboardingDialog
import ui.four_choices.state.FourChoicesResultUiState

/**
 * Every branch here is decided by uiState alone. onQueryChange defaults to a no-op, so leaving it
 * out makes ReviewContent's onCheckWord do nothing.
 */
@Composable
fun QuizScreenContent(
    uiState: FourChoicesResultUiState,
    onCloseButtonClick: () -> Unit,
    onNextQuestionButtonClick: (Boolean) -> Unit,
    onScreenChanged: () -> Unit,
    onClickPlayPronunciation: (QuestionResultWordListItemUiState) -> Unit,
    onClickWordDetail: (QuestionResultWordListItemUiState) -> Unit,
    onClickProficiency: (String, RememberLevel) -> Unit,
    onQueryChange: (String, String, Boolean) -> Unit = { _, _, _ -> },
    onAddButtonClick: () -> Unit,
    onShouldShowReport: (Boolean) -> Unit,
    onBackAtTotalReviewDeclaration: () -> Unit,
    onSkipAtTotalReviewDeclaration: () -> Unit,
    onSetReviewTimeAtTotalReviewDeclaration: (Int) -> Unit,
    onClickGoNextAtTotalReviewDeclaration: () -> Unit,
    onClickRelearnTest: () -> Unit,
    onCloseDialog: () -> Unit,
    onTapDetailSubscription: () -> Unit,
    onTapDetailBookMark: () -> Unit,
    onReviewDismiss: () -> Unit = {},
) {
    // While loading, only the spinner is emitted. The dialog and the review are not composed at
    // all, so none of their callbacks can fire until isVisibleLoading turns false.
    if (uiState.isVisibleLoading) {
        // The box fills the screen, and statusBarsPadding keeps the centred spinner clear of the
        // status bar inset.
        Box(
            modifier = Modifier.fillMaxSize().statusBarsPadding(),
            contentAlignment = Alignment.Center
        ) {
            // wrapContentSize keeps the indicator at its own size inside the full-size box instead
            // of letting it stretch.
            CircularProgressIndicator(
                modifier = Modifier.wrapContentSize(),
                color = AppTheme.colors.loadingColor,
            )
        }
    } else {
        // The close callback serves both for closing and for dismissing the dialog.
        OnboardingDialog(
            dialogType = uiState.dialogType,
            onSubscriptionCautionPositive = onTapDetailSubscription,
            onBookmarkLimitedPositive = onTapDetailBookMark,
            onClose = onCloseDialog,
            onDismissRequest = onCloseDialog,
        )
        // ReviewContent is emitted after the dialog, so it is composed later in the same parent.
        // The header's next-test button goes on like the next-question button.
        ReviewContent(
            uiState = uiState.questionResultUiState,
            onClickAddMyWords = onAddButtonClick,
            onCloseButtonClick = onCloseButtonClick,
            onBackAtTotalReviewDeclaration = onBackAtTotalReviewDeclaration,
            onSkipAtTotalReviewDeclaration = onSkipAtTotalReviewDeclaration,
            onSetReviewTimeAtTotalReviewDeclaration = onSetReviewTimeAtTotalReviewDeclaration,
            onClickGoNextAtTotalReviewDeclaration = onClickGoNextAtTotalReviewDeclaration,
            onNextTestingButtonClick = onNextQuestionButtonClick,
            onNextQuestionButtonClick = onNextQuestionButtonClick,
            onClickPlayPronunciation = onClickPlayPronunciation,
            onClickWordDetail = onClickWordDetail,
            onClickProficiency = onClickProficiency,
            onCheckWord = onQueryChange,
            onShouldShowReport = onShouldShowReport,
            onClickRelearnTest = onClickRelearnTest,
            onScreenChanged = onScreenChanged,
        )
    }
}
