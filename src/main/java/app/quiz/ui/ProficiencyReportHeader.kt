/*
 * Lays out four LabeledItem rows in a full-width column, each comparing one proficiency category
 * before and after. Old and new values come from wordsDiff's oldWordCount and newWordCount. Each
 * row's diff value comes from the ui state, and its color comes from AppFonts.colors.
 */
package app.quiz.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.learning.result.ProficiencyReportUiState
import link.prirovex.mikanandroid.R as Res2
import link.prirovex.mikanandroid.compose.theme.AppFonts

@Composable
fun ProficiencyReportHeader(
    modifier: Modifier = Modifier,
    questionResultHeaderProficiencyReportUiState: ProficiencyReportUiState,
) {
    Column(modifier = modifier.fillMaxWidth()) {

        // newWordCount feeds the after values and oldWordCount feeds the before values in every
        // row below.
        val afterProficiency = questionResultHeaderProficiencyReportUiState.wordsDiff.newWordCount
        val beforeProficiency = questionResultHeaderProficiencyReportUiState.wordsDiff.oldWordCount

        // Only the perfect row pulls its counts and ratios into locals; the other rows read the
        // same properties inline.
        val beforeCount = beforeProficiency.perfectCount
        val afterCount = afterProficiency.perfectCount
        val beforeRatio = beforeProficiency.perfectRatio
        val afterRatio = afterProficiency.perfectRatio

        // Top to bottom, the rows show the perfect, certain, uncertain and notRemembered counts in
        // that order.
        LabeledItem(
            label = stringResource(Res2.string.perfect_label),
            beforeValue = beforeCount,
            afterValue = afterCount,
            beforeRatio = beforeRatio,
            afterRatio = afterRatio,
            ratioColor = AppFonts.colors.perfect,
            diffValue = questionResultHeaderProficiencyReportUiState.levelDiff,
            isLastItem = false
        )

        // The level-up label is paired with the certain counts and ratios and with rankDiff.
        LabeledItem(
            label = stringResource(Res2.string.level_up_label),
            beforeValue = beforeProficiency.certainCount,
            afterValue = afterProficiency.certainCount,
            beforeRatio = beforeProficiency.certainRatio,
            afterRatio = afterProficiency.certainRatio,
            ratioColor = AppFonts.colors.levelUp,
            diffValue = questionResultHeaderProficiencyReportUiState.rankDiff,
            isLastItem = false
        )

        // The level-down label is paired with the uncertain counts and ratios and with pointDiff.
        LabeledItem(
            label = stringResource(Res2.string.level_down_label),
            beforeValue = beforeProficiency.uncertainCount,
            afterValue = afterProficiency.uncertainCount,
            beforeRatio = beforeProficiency.uncertainRatio,
            afterRatio = afterProficiency.uncertainRatio,
            ratioColor = AppFonts.colors.levelDown,
            diffValue = questionResultHeaderProficiencyReportUiState.pointDiff,
            isLastItem = false
        )

        // Only this final row passes isLastItem as true.
        LabeledItem(
            label = stringResource(Res2.string.forget_label),
            beforeValue = beforeProficiency.notRememberedCount,
            afterValue = afterProficiency.notRememberedCount,
            beforeRatio = beforeProficiency.notRememberedRatio,
            afterRatio = afterProficiency.notRememberedRatio,
            ratioColor = AppFonts.colors.forget,
            diffValue = questionResultHeaderProficiencyReportUiState.countDiff,
            isLastItem = true
        )
    }
}
