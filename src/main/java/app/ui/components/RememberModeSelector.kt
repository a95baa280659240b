/*
 * Draws a tappable rounded chip for a remember level, made of a colored marker, a bold label and a
 * trailing icon. Four when expressions turn the level into a label, an accent color, a text color
 * and a background color. Those values then feed the Box, the Row inside it and the Row's
 * children. An OMAKASE level renders nothing, and every drawn chip forwards taps to the caller's
 * onClick.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model.RememberLevel
import link.prirovex.mikanandroid.compose.theme.AppFonts
import res.ColorResources
import res.IconResources2

@Composable
fun ModeSelector(
    level: RememberLevel = RememberLevel.UNLEARN,
    onClick: () -> Unit = {},
) {
    // Returning before any lookup means an OMAKASE level emits no layout at all, while the default
    // UNLEARN level still draws a chip.
    if(level == RememberLevel.OMAKASE) return
    // Each of the four lookups maps the same five levels. A level outside them falls to the else
    // branch, giving an empty label and Color.Gray, so a newly added level shows a blank chip
    // rather than failing to compile.
    val idRes = when(level) {
        RememberLevel.REMEMBER -> stringResource(IconResources2.remember_level_remember)
        RememberLevel.ALMOST_REMEMBER -> stringResource(IconResources2.remember_level_almost_remember)
        RememberLevel.HALF_REMEMBER -> stringResource(IconResources2.remember_level_half_remember)
        RememberLevel.NOT_REMEMBER -> stringResource(IconResources2.remember_level_not_remember)
        RememberLevel.UNLEARN -> stringResource(IconResources2.remember_level_unlearn)
        else -> ""
    }
    val accentColor = when(level) {
        RememberLevel.REMEMBER -> AppFonts.localTheme.rememberColor
        RememberLevel.ALMOST_REMEMBER -> AppFonts.localTheme.almostRememberColor
        RememberLevel.HALF_REMEMBER -> AppFonts.localTheme.halfRememberColor
        RememberLevel.NOT_REMEMBER -> AppFonts.localTheme.notRememberColor
        RememberLevel.UNLEARN -> AppFonts.localTheme.unlearnColor
        else -> Color.Gray
    }
    // REMEMBER, ALMOST_REMEMBER and HALF_REMEMBER share defaultContent for text, while
    // NOT_REMEMBER and UNLEARN each get their own text color.
    val contentColor = when(level) {
        RememberLevel.REMEMBER -> AppFonts.localTheme.defaultContent
        RememberLevel.ALMOST_REMEMBER -> AppFonts.localTheme.defaultContent
        RememberLevel.HALF_REMEMBER -> AppFonts.localTheme.defaultContent
        RememberLevel.NOT_REMEMBER -> AppFonts.localTheme.notRememberContent
        RememberLevel.UNLEARN -> AppFonts.localTheme.mutedContent
        else -> Color.Gray
    }
    // The background groups the levels the same way as the text color, so the three upper levels
    // differ only in accent color and label.
    val backgroundColor = when(level) {
        RememberLevel.REMEMBER -> AppFonts.localTheme.defaultBackground
        RememberLevel.ALMOST_REMEMBER -> AppFonts.localTheme.defaultBackground
        RememberLevel.HALF_REMEMBER -> AppFonts.localTheme.defaultBackground
        RememberLevel.NOT_REMEMBER -> AppFonts.localTheme.notRememberBackground
        RememberLevel.UNLEARN -> AppFonts.localTheme.unlearnBackground
        else -> Color.Gray
    }
    // Because clickable comes before padding, the tap target and ripple span the whole chip,
    // including the 12 dp side inset and the 8 dp top and bottom inset around the row.
    Box(
        modifier = Modifier
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(8.dp)
            )
            .clickable(
                indication = ripple(),
                interactionSource = remember { MutableInteractionSource() },
                onClick = onClick
            )
            .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The accent color goes to RecommendedWordAdapter as circleColor, which is the only
            // place accentColor is used.
            RecommendedWordAdapter(circleColor = accentColor)
            Spacer(modifier = Modifier.size(4.dp))
            // The label width is fixed at 72 dp, so labels of different lengths keep the chip the
            // same size and keep the trailing icon in line.
            Text(
                text = idRes,
                modifier = Modifier.width(72.dp),
                color = contentColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.size(4.dp))
            // The icon is tinted mutedContent for every level and has a null content description,
            // so accessibility services skip it and read only the label.
            Icon(
                painter = painterResource(ColorResources.mode_selector_icon),
                contentDescription = null,
                tint = AppFonts.localTheme.mutedContent
            )
        }
    }
}
