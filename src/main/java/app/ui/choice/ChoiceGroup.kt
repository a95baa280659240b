/*
 * Renders a fixed two-option yes/no picker for an ExaminationHistoryAnswer inside a rounded,
 * bordered surface. It keeps no selection state itself: the caller passes the current answer in
 * selected, gets taps back through onSelect and recomposes with the new value. Each ChoiceRow
 * compares selected with its own answer to decide whether to show the mark.
 */
package app.ui.choice

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppTheme
import onboarding.model.ExaminationHistoryAnswer

@Composable
fun ChoiceGroup(modifier: Modifier = Modifier, selected: ExaminationHistoryAnswer? = null, onSelect: (ExaminationHistoryAnswer) -> Unit = {}) {
    // The background and the border use the same 8.dp rounded shape, so the fill stays inside the
    // 2.dp outline at the corners.
    Box(
        modifier = modifier
            .background(
                AppTheme.colors.surface,
                RoundedCornerShape(8.dp),
            )
            .border(
                width = 2.dp,
                color = AppTheme.colors.border,
                shape = RoundedCornerShape(8.dp),
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            ChoiceRow(
                answer = ExaminationHistoryAnswer.YES,
                selected = selected,
                onClick = { onSelect(ExaminationHistoryAnswer.YES) },
            )

            Divider(
                color = AppTheme.colors.border,
            )

            // With selected = null, neither row matches, so both rows show the unselected
            // placeholder.
            ChoiceRow(
                answer = ExaminationHistoryAnswer.NO,
                selected = selected,
                onClick = { onSelect(ExaminationHistoryAnswer.NO) },
            )
        }
    }
}
