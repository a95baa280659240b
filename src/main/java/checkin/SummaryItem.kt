package checkin

import androidx.compose.runtime.Composable
import app.personalize3.SkillCheckState
import report.PageInfo

/**
 * Shows the predicted score with its summary, detail and message, read from uiState when composed.
 */
class SummaryItem(private val uiState: SkillCheckState) {
    @Composable
    fun renderItem() {
        PageInfo(
            title = uiState.predictionScore.summary,
            subtitle = uiState.predictionScore.detail,
            value = uiState.predictionScore.score,
            progress = uiState.mukeoMessage
        )
    }
}
