package app.quiz.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.learning.result.QuestionResultHeaderUiState
import app.learning.result.QuestionResultUiState
import buttons.PrimaryButton
import link.mikan.mikanandroid.R

// part: learn: written from its caller, ReviewScreen (the learn result's list header). The header
// it stands for, QuestionResultHeader with its proficiency report and one-hour total review
// declaration, stays out (build/excluded-sources.txt): the declaration's callbacks are not reached.

/**
 * The result's header: the evaluation image and word, the correct count, today's count and the
 * advice, then the footer's buttons: the four-choice test of these words, and the next words when
 * the footer offers them.
 */
@Composable
fun ReviewHeader(
    uiState: QuestionResultUiState,
    headerUiState: QuestionResultHeaderUiState,
    onBackAtTotalReviewDeclaration: () -> Unit,
    onSkipAtTotalReviewDeclaration: () -> Unit,
    onSetReviewTimeAtTotalReviewDeclaration: (Int) -> Unit,
    onClickGoNextAtTotalReviewDeclaration: () -> Unit,
    onShouldShowReport: (Boolean) -> Unit,
    onNextQuestionButtonClick: (Boolean) -> Unit,
    onNextTestingButtonClick: (Boolean) -> Unit,
    onScreenChanged: () -> Unit,
    onClickHeader: () -> Unit,
    onHeaderHeightChanged: (Float) -> Unit,
) {
    // As QuestionResultHeader does: the caller hears each change of the report's visibility.
    LaunchedEffect(uiState.isProficiencyReportVisible) { onScreenChanged() }
    val footer = headerUiState.questionResultNextDestinationUiState
    val hasNext = listOf(footer.primaryAction, footer.secondaryAction).any { it.isNextVisible && it.visible }
    Column(
        Modifier.fillMaxWidth().padding(24.dp).onSizeChanged { onHeaderHeightChanged(it.height.toFloat()) }.clickable(onClick = onClickHeader),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.learn_result_title), fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Image(painterResource(headerUiState.evaluationImageResId), headerUiState.geniusText, Modifier.size(96.dp))
        Text(headerUiState.geniusText, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Text(stringResource(R.string.learn_result_correct_count, headerUiState.correctCountText, headerUiState.totalCountText))
        Text(stringResource(R.string.learn_result_today_count, headerUiState.dailyStudiedCountText))
        Text(headerUiState.adviceText)
        PrimaryButton(Modifier.fillMaxWidth(), stringResource(R.string.learn_result_test)) { onNextTestingButtonClick(false) }
        if (hasNext) {
            PrimaryButton(Modifier.fillMaxWidth(), stringResource(R.string.learn_result_next)) { onNextQuestionButtonClick(false) }
        }
    }
}
