/*
 * Draws a full-width row with a bold label, an optional "current separator total" count, and a
 * 72dp icon placed after a weighted spacer. The label comes from one of two string resources
 * chosen by longLabel. The first count number is drawn in the selected color only when current
 * equals total, and in the unselected color otherwise. The label, count, spacers and icon all sit
 * inside one inner wrap-content row nested in the outer full-width row.
 */
package app.mission

import androidx.compose.material.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts

@Composable
fun CountRow(
    modifier: Modifier = Modifier,
    hideCount: Boolean = false,
    current: Int = 0,
    total: Int = 0,
    longLabel: Boolean = false,
    iconRes: Int = DrawableIds.defaultCountIcon,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // stringResource is read during composition, so the label text follows the current
        // configuration. Only the resource id changes between the two branches.
        val label = if (longLabel) {
            stringResource(id = ResourceIds.countLabelLong)
        } else {
            stringResource(id = ResourceIds.countLabel)
        }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.wrapContentSize()
        ) {
            Text(
                text = label,
                fontWeight = FontWeight.Bold,
                fontSize = 20.sp,
                lineHeight = 28.sp,
                color = AppFonts.colors.primaryText,
                modifier = Modifier.offset(y = (-6).dp)
            )
            // With hideCount true, the 8dp gap and all three count texts are skipped, so the
            // weighted spacer comes straight after the label.
            if (!hideCount) {
                Spacer(modifier = Modifier.size(8.dp))
                Row(
                    modifier = Modifier.offset(y = (-5).dp),
                ) {
                    // The three texts share this one baseline modifier, so the 24sp number and the
                    // 16sp separator and total line up on their text baseline instead of being
                    // centered against each other.
                    val mod = Modifier.alignByBaseline()
                    // For example, 3 of 3 uses the selected color and 2 of 3 the unselected one.
                    // The defaults of 0 and 0 are also equal, so they use the selected color.
                    val clearColor = if (total == current) {
                        AppFonts.colors.selectedColor
                    } else {
                        AppFonts.colors.unselectedColor
                    }
                    Text(
                        text = current.toString(),
                        fontWeight = FontWeight.Bold,
                        fontSize = 24.sp,
                        lineHeight = 24.sp,
                        fontFamily = AppFonts.nunitoFontList,
                        color = clearColor,
                        modifier = mod
                    )
                    Spacer(modifier = Modifier.size(1.dp))
                    Text(
                        text = stringResource(id = ResourceIds.countSeparator),
                        fontWeight = FontWeight.Normal,
                        fontSize = 16.sp,
                        color = AppFonts.colors.secondaryText,
                        fontFamily = AppFonts.nunitoFontList,
                        modifier = mod
                    )
                    Spacer(modifier = Modifier.size(1.dp))
                    Text(
                        text = total.toString(),
                        fontWeight = FontWeight.Normal,
                        fontSize = 16.sp,
                        color = AppFonts.colors.secondaryText,
                        fontFamily = AppFonts.nunitoFontList,
                        modifier = mod
                    )
                }
            }
            // The weight gives this spacer whatever width is left in the inner row after its other
            // children, which places the icon after it.
            Spacer(modifier = Modifier.weight(1f))
            Image(
                modifier = Modifier.size(72.dp, 72.dp),
                painter = painterResource(id = iconRes),
                contentDescription = null,
            )
            // Leaves a fixed 12dp gap after the icon.
            Spacer(modifier = Modifier.size(12.dp))
        }
    }
}
