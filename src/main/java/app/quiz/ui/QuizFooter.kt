/*
 * Lays out the bottom of a question result screen in a width-capped column. A summary panel and
 * the content are both built from the same uiState, followed by navigation buttons driven by its
 * primary action.
 */
package app.quiz.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.learning.result.QuestionResultHeaderUiState

@Composable
fun drawFooter(
    uiState: QuestionResultHeaderUiState,
    onClickNext: () -> Unit,
    onNextTestingButtonClick: () -> Unit,
    onNextQuestionsButtonClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .widthIn(max = ReviewDefaults.cardMaxWidth),
    ) {
        SummaryPanel(uiState)

        Content(
            Modifier
                .fillMaxWidth()
                .padding(start = 32.dp, top = 12.dp, end = 32.dp),
            uiState,
        )

        // Arguments are positional, so the click handlers reach drawTestNavigation in this order,
        // which differs from this function's own parameter order.
        drawTestNavigation(
            Modifier.padding(start = 32.dp, top = 20.dp, end = 32.dp, bottom = 32.dp),
            false,
            uiState.questionResultNextDestinationUiState.primaryAction,
            onNextTestingButtonClick,
            onClickNext,
            onNextQuestionsButtonClick,
        )
    }
}
