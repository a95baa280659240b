/*
 * Shows the rank-up test result screen: a centered spinner while the state reports loading, and
 * otherwise an onboarding dialog plus the shared review content. Most of the caller's callbacks go
 * straight through to ReviewScreenContent. The action tied to a result is chosen here by the
 * MasterTestResult subtype, which is how the retry and relearn-all callbacks are reached. The
 * subscription and bookmark callbacks reach only the dialog.
 */
package app.countdown

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.learning.result.MasterTestResult
import app.learning.result.QuestionResultWordListItemUiState
import app.quiz.ui.ReviewScreenContent
import app.model.RememberLevel
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.ui.rank_up_test.RankUpTestResultUiState
import onboarding.ui.OnboardingDialog

/**
 * onClickRelearnProficiency defaults to a no-op, so callers may leave it out; it is passed on
 * under the name onRelearnTest.
 */
@Composable
fun rankUpTestScreen(
    modifier: Modifier = Modifier,
    uiState: RankUpTestResultUiState,
    onCloseButtonClick: () -> Unit,
    onClickProficiency: (String, RememberLevel) -> Unit,
    onClickRelearnTest: () -> Unit,
    onClickRelearnTestAll: () -> Unit,
    onClickRetryTest: () -> Unit,
    onClickPlayPronunciation: (QuestionResultWordListItemUiState) -> Unit,
    onClickWordDetail: (QuestionResultWordListItemUiState) -> Unit,
    onClickRelearnProficiency: (String, String, Boolean) -> Unit = { _, _, _ -> },
    onCloseDialog: () -> Unit,
    onTapDetailSubscription: () -> Unit,
    onTapDetailBookMark: () -> Unit,
    onCheckedMyWords: () -> Unit
) {
    // While loading, this branch replaces everything, so neither the dialog nor the review content
    // is composed.
    if (uiState.isVisibleLoading) {
        Box(
            modifier = modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // wrapContentSize keeps the indicator at its own size inside the full-screen box
            // instead of stretching it.
            CircularProgressIndicator(
                modifier = Modifier.wrapContentSize(),
                color = AppTheme.colors.primary
            )
        }
    } else {
        // The dialog is composed on every non-loading pass and shows the state's dialogType (none
        // for NoShow); both dismiss and close route to onCloseDialog.
        OnboardingDialog(
            uiState.dialogType,
            onTapDetailSubscription,
            onBookmarkLimitedPositive = onTapDetailBookMark,
            onDismissRequest = onCloseDialog,
            onClose = onCloseDialog
        )
        val evaluationResultUiState = uiState.evaluationResultUiState
        ReviewScreenContent(
            modifier = modifier,
            uiState = evaluationResultUiState,
            onCloseButtonClick = onCloseButtonClick,
            onClickProficiency = onClickProficiency,
            onRelearnTest = onClickRelearnProficiency,
            onClickRelearnTest = onClickRelearnTest,
            onClickPlayPronunciation = onClickPlayPronunciation,
            onClickWordDetail = onClickWordDetail,
            onCheckedMyWords = onCheckedMyWords
        ) {
            // The trailing lambda receives the result shown on the review screen. A failed rank-up
            // leads to a retry, and both success kinds close the screen.
            when (it) {
                is MasterTestResult.RankUpFailed -> onClickRetryTest()
                is MasterTestResult.RankUpSuccess -> onCloseButtonClick()
                is MasterTestResult.MasterTestingSuccess -> onCloseButtonClick()
                is MasterTestResult.MasterTestFailedWithTicket -> {
                    // With 0 tickets left the user is sent to relearn everything; any other count,
                    // such as 2, allows another retry.
                    if (it.remainingTickets == 0) onClickRelearnTestAll() else onClickRetryTest()
                }
            }
        }
    }
}
