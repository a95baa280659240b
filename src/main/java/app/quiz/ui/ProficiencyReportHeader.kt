package app.quiz.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.learning.result.ProficiencyReportUiState
import app.resources2.Res2
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * One row per proficiency bucket, each comparing the state before the session with the state after
 * it.
 */
@Composable
fun ProficiencyReportHeader(
    modifier: Modifier = Modifier,
    questionResultHeaderProficiencyReportUiState: ProficiencyReportUiState,
) {
    Column(modifier = modifier.fillMaxWidth()) {

        // countInfo() is called twice; both results must come from the same snapshot so current
        // and previous match.
        val afterProficiency = questionResultHeaderProficiencyReportUiState.countInfo().current
        val beforeProficiency = questionResultHeaderProficiencyReportUiState.countInfo().previous

        // Counts and ratios are read separately because LabeledItem animates each from its before
        // value to its after value.
        val beforeCount = beforeProficiency.perfectCount()
        val afterCount = afterProficiency.perfectCount()
        val beforeRatio = beforeProficiency.perfectRatio()
        val afterRatio = afterProficiency.perfectRatio()

        LabeledItem(
            label = stringResource(Res2.string.perfect_label),
            beforeValue = beforeCount,
            afterValue = afterCount,
            beforeRatio = beforeRatio,
            afterRatio = afterRatio,
            ratioColor = AppFonts.colors.perfect,
            diffValue = questionResultHeaderProficiencyReportUiState.rankSpread,
            isLastItem = false
        )

        LabeledItem(
            label = stringResource(Res2.string.level_up_label),
            beforeValue = beforeProficiency.tagCount(),
            afterValue = afterProficiency.tagCount(),
            beforeRatio = beforeProficiency.tagRatio(),
            afterRatio = afterProficiency.tagRatio(),
            ratioColor = AppFonts.colors.levelUp,
            diffValue = questionResultHeaderProficiencyReportUiState.correctnessScore(),
            isLastItem = false
        )

        LabeledItem(
            label = stringResource(Res2.string.level_down_label),
            beforeValue = beforeProficiency.recentCount(),
            afterValue = afterProficiency.recentCount(),
            beforeRatio = beforeProficiency.recentRatio(),
            afterRatio = afterProficiency.recentRatio(),
            ratioColor = AppFonts.colors.levelDown,
            diffValue = questionResultHeaderProficiencyReportUiState.statDiff,
            isLastItem = false
        )

        // Only the last row passes isLastItem = true; keep this on whichever row ends the list.
        LabeledItem(
            label = stringResource(Res2.string.forget_label),
            beforeValue = beforeProficiency.statusCount(),
            afterValue = afterProficiency.statusCount(),
            beforeRatio = beforeProficiency.statusRatio(),
            afterRatio = afterProficiency.statusRatio(),
            ratioColor = AppFonts.colors.forget,
            diffValue = questionResultHeaderProficiencyReportUiState.keywordDiff,
            isLastItem = true
        )
    }
}
