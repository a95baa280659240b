/*
 * Renders the reading card of the skill report by pairing the reading category and its label
 * string with the reading correct-answer percentages from the given check state.
 */
package checkin

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import link.prirovex.mikanandroid.R
import app.personalize3.SkillCategory
import app.personalize3.SkillCheckState
import app.model.SkillCategoryType
import app.ui.pageinfo.ExplanationContent

class ReadingItem(private val uiState: SkillCheckState) {
    @Composable
    fun renderItem() {
        // The same layout as the listening card, fed with the reading fields instead.
        ExplanationContent(
            skillCategory = SkillCategory(
                type = SkillCategoryType.READING,
                name = stringResource(R.string.toeic_prediction_detail_right_score_label)
            ),
            percentages = uiState.predictionScore.readingCorrectPercentage
        )
    }
}
