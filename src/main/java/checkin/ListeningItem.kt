/*
 * Renders the listening card of the skill report by pairing the listening category and its label
 * string with the listening correct-answer percentages from the given check state.
 */
package checkin

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import link.prirovex.mikanandroid.R
import app.personalize3.SkillCategory
import app.personalize3.SkillCheckState
import app.model.SkillCategoryType
import app.ui.pageinfo.ExplanationContent

class ListeningItem(private val uiState: SkillCheckState) {
    @Composable
    fun renderItem() {
        // The same layout as the reading card, fed with the listening fields instead.
        ExplanationContent(
            skillCategory = SkillCategory(
                type = SkillCategoryType.LISTENING,
                name = stringResource(R.string.toeic_prediction_detail_left_score_label)
            ),
            percentages = uiState.predictionScore.listeningCorrectPercentage
        )
    }
}
