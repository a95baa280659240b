/*
 * Draws one tappable row of the yes/no picker: a localized label on the left and, on the right,
 * either the accent-tinted selected mark or a gray round placeholder of the same 24.dp size. The
 * row is stateless. Selection comes from comparing selected with answer, and a tap only calls
 * onClick for the parent to handle.
 */
package app.ui.choice

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.Color
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppTheme
import onboarding.model.ExaminationHistoryAnswer

@Composable
fun ChoiceRow(modifier: Modifier = Modifier, answer: ExaminationHistoryAnswer = ExaminationHistoryAnswer.YES, selected: ExaminationHistoryAnswer? = null, onClick: () -> Unit = {}) {
    // clip comes before clickable, so the ripple stays inside the rounded corners. padding comes
    // after clickable, so the whole padded area reacts to taps.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = onClick,
            )
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Any answer other than YES gets the "no" string. weight(1f) lets the label fill the space
        // left after the 16.dp spacer and the 24.dp mark, which keeps the mark at the right edge.
        Text(
            text = stringResource(
                id = if (answer == ExaminationHistoryAnswer.YES) {
                    ResourceIds.examinationHistoryYes
                } else {
                    ResourceIds.examinationHistoryNo
                },
            ),
            modifier = Modifier.weight(1f),
            color = AppTheme.colors.text,
            fontSize = 14.sp,
            fontWeight = FontWeight.W700,
            lineHeight = 20.sp,
        )

        Spacer(modifier = Modifier.size(16.dp))

        // For example, selected = NO marks only the NO row.
        if (selected == answer) {
            Icon(
                painter = painterResource(
                    id = DrawableIds.selectedMark,
                ),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = AppTheme.colors.accent,
            )
        } else {
            // Round placeholder in place of the mark for unselected rows
            Spacer(
                modifier = Modifier
                    .size(24.dp)
                    .background(Color.Gray, RoundedCornerShape(12.dp)),
            )
        }
    }
}
