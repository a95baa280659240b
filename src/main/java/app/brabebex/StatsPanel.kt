/*
 * Draws a settings card for a count, a switch and an optional filter row, preceded by a bold
 * section title. It holds no state of its own: the caller passes in the count, the switch value
 * and the display mode, and each tap only calls back to the caller. The caller must update those
 * values and recompose for any change to appear. The title and the gap after it go straight into
 * the caller's layout, so the caller's container decides how they stack with the card.
 */
package app.brabebex

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ixsanex.log.ExplanationDisplayMode
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * With every default, this shows a count of 10, the switch off, no icon and no filter row, and
 * every tap does nothing.
 */
@Composable
fun renderCountPanel(
    modifier: Modifier = (Modifier),
    count: Int = (10),
    checked: Boolean = (false),
    displayMode: ExplanationDisplayMode = (ExplanationDisplayMode.ONLY_MISTAKE),
    showIcon: Boolean = (false),
    showFilter: Boolean = (false),
    onIncrease: () -> Unit = ({}),
    onDecrease: () -> Unit = ({}),
    onCheckedChange: (Boolean) -> Unit = ({}),
    onAction: () -> Unit = ({})
) {
    // Theme colours are read once per composition, and the secondary colour is shared by the
    // labels, the count and its unit.
    val labelColor = AppFonts.localTheme.textPrimary
    val secondaryColor = AppFonts.localTheme.textSecondary
    val accentColor = AppFonts.localTheme.accent
    Text(
        text = stringResource(ResourceIds.countSectionTitle),
        color = labelColor,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.fillMaxWidth()
    )

    Spacer(modifier = Modifier.size(8.dp))

    // The rounded background sits behind every row inside, so the rows read as one card.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppFonts.localTheme.cardBackground, RoundedCornerShape(8.dp))
    ) {
        // SpaceBetween keeps the label at the start and pushes the stepper to the end of the row.
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(ResourceIds.countLabel),
                modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
                color = secondaryColor,
                fontSize = 14.sp
            )
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Decrease only fires while the count is above 1: at 2 a tap calls onDecrease, and
                // at 1 it does nothing.
                Spacer(modifier = Modifier.size(16.dp))
                // The count is only stepped within 1..30
                Image(
                    painter = painterResource(DrawableIds.decreaseButton),
                    contentDescription = null,
                    modifier = Modifier.clickable { if (1 < count) onDecrease() }
                )
                Spacer(modifier = Modifier.size(16.dp))
                // The number and its unit are two separate Texts side by side, so each has its own
                // size.
                Text(
                    text = count.toString(),
                    color = secondaryColor,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = stringResource(ResourceIds.countUnit),
                    color = secondaryColor,
                    fontSize = 16.sp
                )
                Spacer(modifier = Modifier.size(16.dp))
                // At 29 a tap calls onIncrease, and at 30 it does nothing. The check reads the
                // count passed in, so the next tap sees the new value only after the caller passes
                // it back.
                Image(
                    painter = painterResource(DrawableIds.increaseButton),
                    contentDescription = null,
                    modifier = Modifier.clickable { if (count < 30) onIncrease() }
                )
                Spacer(modifier = Modifier.size(16.dp))
            }
        }

        // The divider is inset 16dp from the start and runs to the card's end.
        Divider(modifier = Modifier.padding(start = 16.dp))

        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(ResourceIds.switchLabel),
                    color = secondaryColor,
                    fontSize = 14.sp
                )

                // The icon and its 4dp gap appear only together, so the label stands alone when
                // showIcon is false.
                if (showIcon) {
                    Spacer(modifier = Modifier.size(4.dp))
                    Image(
                        painter = painterResource(DrawableIds.labelIcon),
                        contentDescription = null
                    )
                }
            }

            // The switch shows the checked value it is given and hands each toggle to the caller.
            // Only the checked thumb and track take the accent colour, and the unchecked colours
            // stay at their defaults.
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = accentColor,
                    checkedTrackColor = accentColor
                )
            )
        }

        // The divider and the filter row are added together, so no divider is left at the end of
        // the card without a row below it.
        if (showFilter) {
            Divider(modifier = Modifier.padding(start = 16.dp))
            MistakeFilterRow(
                mode = displayMode,
                onClick = onAction
            )
        }
    }
}
