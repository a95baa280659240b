/*
 * Draws one labeled row: a fixed-width, right-aligned bold label, a short gray vertical bar, and a
 * ProficiencyProgressBar. The progress bar takes all remaining width and gets the before and after
 * values, ratios, color and difference unchanged. Items meant to be stacked pass isLastItem. Each
 * item except the final one then adds a short gray segment under its bar, which forms a connector
 * down to the next item.
 */
package app.quiz.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppFonts
import app.ui.unit.dpToSp
import androidx.compose.ui.graphics.Color

@Composable
fun LabeledItem(
    label: String,
    beforeValue: Int,
    afterValue: Int,
    beforeRatio: Float,
    afterRatio: Float,
    ratioColor: Color,
    diffValue: Int,
    isLastItem: Boolean
) {
    Column(horizontalAlignment = Alignment.Start) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(24.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 80dp width gives every label the same size, so the bars of stacked items line
            // up. Right alignment on a single line keeps the text pressed against the vertical
            // bar.
            Text(
                label,
                modifier = Modifier.width(80.dp),
                color = AppFonts.colors.textPrimary,
                fontSize = dpToSp(14.dp),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End,
                lineHeight = dpToSp(14.dp),
                maxLines = 1
            )
            Spacer(modifier = Modifier.size(6.dp))
            Divider(
                modifier = Modifier
                    .width(2.dp)
                    .height(30.dp)
                    .background(AppFonts.colors.gray)
            )
            // weight(1f) gives the progress bar whatever width is left after the 80dp label, the
            // 6dp spacer and the 2dp bar.
            ProficiencyProgressBar(
                Modifier.weight(1f),
                beforeValue,
                afterValue,
                beforeRatio,
                afterRatio,
                ratioColor,
                diffValue
            )
        }
        // The connecting line below the item is drawn for every item except the last one
        if (!isLastItem) {
            Row(modifier = Modifier.wrapContentHeight()) {
                // 86dp is the 80dp label plus the 6dp spacer, so this 2dp segment sits directly
                // under the vertical bar of the row above.
                Spacer(modifier = Modifier.width(86.dp))
                Divider(
                    modifier = Modifier
                        .width(2.dp)
                        .height(12.dp)
                        .background(AppFonts.colors.gray)
                )
            }
        }
    }
}
