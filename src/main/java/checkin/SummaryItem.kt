/*
 * Renders the report summary by passing the listening, reading and goal scores and the
 * last-updated label from the check state into PageInfo's parameters, as mapped below.
 */
package checkin

import androidx.compose.runtime.Composable
import app.personalize3.SkillCheckState
import app.ui.pageinfo.PageInfo

class SummaryItem(private val uiState: SkillCheckState) {
    @Composable
    fun renderItem() {
        PageInfo(
            firstPage = uiState.predictionScore.listeningScore,
            pageOffset = uiState.predictionScore.readingScore,
            totalPages = uiState.predictionScore.goalScore,
            label = uiState.lastUpdatedAt
        )
    }
}
