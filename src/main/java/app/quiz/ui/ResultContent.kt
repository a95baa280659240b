/*
 * Lays out the quiz result page as one column of header, detail card and next-button bar, all fed
 * by a single EvaluationResultHeaderUiState. The caller's modifier goes only on the outer column,
 * which is capped at ReviewDefaults.cardMaxWidth, while the card gets its own full-width padded
 * modifier.
 */
package app.quiz.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.learning.result.EvaluationResultHeaderUiState
import app.learning.result.MasterTestResult

@Composable
fun ResultContent(
        modifier: Modifier,
        uiState: EvaluationResultHeaderUiState,
        onClickNext: (MasterTestResult) -> Unit
) {
    // This starts from a fresh Modifier, so the caller's modifier does not carry into the card.
    val cardModifier = Modifier
            .fillMaxWidth()
            .padding(start = 24.dp, top = 8.dp, end = 24.dp)

    Column(
            modifier = modifier.widthIn(max = ReviewDefaults.cardMaxWidth)
    ) {
        ResultHeader(
                uiState = uiState
        )

        EvaluationResultHeaderDetailCard(
                modifier = cardModifier,
                uiState
        )

        NextButtonBar(
                modifier = Modifier.padding(24.dp),
                uiState.rankState,
                onClickNext = onClickNext
        )
    }
}
