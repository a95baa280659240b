/*
 * Composes the header of a question result screen, showing one of three contents picked by two
 * flags: the total-review declaration first, then the proficiency report, else a footer. Child
 * button events are mapped onto the caller's callbacks, with the boolean argument telling whether
 * the event came from the report (true) or the footer (false). A saveable flag, shared between the
 * body and the report's animation callback, gates the perfect-result haptic call.
 */
package app.quiz.ui

import app.learning.result.QuestionResultHeaderUiState
import chart.QuestionResultHeaderTotalReviewDeclarationContent
import chart.model.SelectTimerOption
import effects.TestPassedEffect as TriggerHapticFeedback
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding

@Composable
fun QuestionResultHeader(
    modifier: Modifier = Modifier,
    uiState: QuestionResultHeaderUiState,
    isShowProficiencyReport: Boolean = false,
    isShowTotalReviewDeclaration: Boolean = false,
    onTotalReviewClose: () -> Unit = {},
    onTotalReviewSubmitClick: () -> Unit = {},
    onTotalReviewTimeChange: (Int) -> Unit = {},
    onTotalReviewSelectPracticeModeClick: () -> Unit = {},
    onResultFunctionSkipChange: (Boolean) -> Unit = {},
    onResultFunctionPracticeModeChange: (Boolean) -> Unit = {},
    onResultFunctionSubmitChange: (Boolean) -> Unit = {},
    onProficiencyReportVisibilityChanged: () -> Unit = {},
    onTotalReviewNextTroubleClick: () -> Unit = {},
) {
    // Keyed on the flag, so the callback runs on first composition (even when false) and again on
    // every change of the flag, both when the report is shown and when it is hidden.
    LaunchedEffect(isShowProficiencyReport) {
        onProficiencyReportVisibilityChanged()
    }

    // Used as top padding for the declaration and report contents only; the footer gets none.
    val largeContentSpace = QuestionUnitState.getUnitHeight()

    // Starts true so the first composition of a perfect result triggers the effect;
    // rememberSaveable keeps the value across activity recreation, so a restored screen does not
    // trigger it again.
    var isTriggeredHapticFeedback by rememberSaveable { mutableStateOf(true) }

    // Haptic feedback for a perfect result fires once until re-armed by the report content
    if (uiState.isPerfect && isTriggeredHapticFeedback) {
        TriggerHapticFeedback()
        // Cleared at once so later recompositions with the same perfect state skip the call until
        // onStartAnimation sets it back.
        isTriggeredHapticFeedback = false
    }

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The declaration wins when both flags are true.
        if (isShowTotalReviewDeclaration) {
            QuestionResultHeaderTotalReviewDeclarationContent(
                modifier = Modifier.padding(
                    top = largeContentSpace,
                ),
                onDismiss = {
                    onTotalReviewClose()
                },
                onClickFix = {
                    onTotalReviewSubmitClick()
                },
                onTimeChange = { declarationTime: SelectTimerOption ->
                    onTotalReviewTimeChange(declarationTime.minutes)
                },
                onClickSkip = {
                    onTotalReviewSelectPracticeModeClick()
                },
                onShow = onTotalReviewNextTroubleClick,
            )
        } else if (isShowProficiencyReport) {
            // A null report state renders nothing here, leaving the column empty.
            uiState.questionResultHeaderProficiencyReportUiState?.run {
                QuestionResultHeaderProficiencyReportContent(
                    modifier = Modifier.padding(
                        top = largeContentSpace,
                    ),
                    uiState = this,
                    buttonsUiState = uiState.questionResultNextDestinationUiState,
                    onStartAnimation = {
                        isTriggeredHapticFeedback = true
                    },
                    onNextQuestionButtonClick = {
                        onResultFunctionPracticeModeChange(true)
                    },
                    onNextTestingButtonClick = {
                        onResultFunctionSubmitChange(true)
                    }
                )
            }
        } else {
            // Same callbacks as the report branch but with false, e.g. next questions gives
            // onResultFunctionPracticeModeChange(false) here versus true from the report.
            drawFooter(
                uiState = uiState,
                onClickNext = {
                    onResultFunctionSkipChange(true)
                },
                onNextTestingButtonClick = {
                    onResultFunctionSubmitChange(false)
                },
                onNextQuestionsButtonClick = {
                    onResultFunctionPracticeModeChange(false)
                },
            )
        }
    }
}
