/*
 * Renders a centred horizontal row with a tappable leading icon, a bold number with a label beside
 * it, and a tappable trailing icon. The leading icon runs callback and the trailing icon runs
 * action. Both default to doing nothing, so the row works without handlers. The number and label
 * sit in an inner row aligned on their text baselines, so the smaller label lines up with the
 * larger digits.
 */
package app.book.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts
import app.ui.unit.dpToSp

/**
 * count is shown through toString, so zero and negative values appear as they are. The modifier
 * parameter reaches only the outer row.
 */
@Composable
fun CountRow(
    modifier: Modifier = Modifier,
    count: Int,
    action: () -> Unit = {},
    callback: () -> Unit = {}
) {
    // The fixed 52dp height minus 12dp of padding above and below leaves 28dp of content height,
    // the same as the icons' size.
    Row(
        modifier = modifier.height(52.dp).padding(horizontal = 0.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Tapping runs callback. indication = null removes the press ripple, and the remembered
        // interaction source lasts as long as this row stays in composition.
        Image(
            painter = painterResource(DrawableIds.leadingIcon),
            contentDescription = null,
            modifier = Modifier.size(28.dp).clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = callback
            ),
            colorFilter = ColorFilter.tint(AppFonts.colors.primary)
        )

        Spacer(Modifier.size(8.dp))

        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both texts share one baseline-aligned modifier
            val baselineModifier = remember { Modifier.alignByBaseline() }
            // Font padding is turned off for the number, so its vertical extent follows the given
            // lineHeight.
            Text(
                text = count.toString(),
                modifier = baselineModifier,
                style = TextStyle(
                    color = AppFonts.colors.onSurface,
                    fontSize = dpToSp(24.dp),
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppFonts.fontFamily,
                    lineHeight = dpToSp(32.dp),
                    platformStyle = PlatformTextStyle(includeFontPadding = false)
                )
            )
            Spacer(Modifier.size(2.dp))
            // This text passes colour and sizes as direct parameters rather than a TextStyle, so
            // no font family is set for the label.
            Text(
                text = stringResource(ResourceIds.countLabel),
                modifier = baselineModifier,
                color = AppFonts.colors.onSurface,
                fontSize = dpToSp(14.dp),
                fontWeight = FontWeight.Normal,
                lineHeight = dpToSp(20.dp)
            )
        }

        Spacer(Modifier.size(8.dp))

        // Mirrors the leading icon but runs action when tapped.
        Image(
            painter = painterResource(DrawableIds.trailingIcon),
            contentDescription = null,
            modifier = Modifier.size(28.dp).clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = action
            ),
            colorFilter = ColorFilter.tint(AppFonts.colors.primary)
        )

    }
}
