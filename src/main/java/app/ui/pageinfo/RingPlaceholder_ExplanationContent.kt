// Ring placeholder (helper pcheck): helper pskill builds this class at the same time; the lead deletes this file at merge.
package app.ui.pageinfo

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.personalize3.SkillCategory
import app.personalize3.SkillCheckState

@Composable
fun ExplanationContent(
    modifier: Modifier = Modifier,
    skillCategory: SkillCategory = SkillCategory(),
    percentages: List<SkillCheckState.PredictionScore.ToeicCorrectPercentage> = emptyList(),
) {}
