/*
 * Draws one tappable list row: a tinted icon, a bold title over a smaller subtitle, and a
 * proficiency chip at the end, with an optional thin divider. The Box makes the whole row one
 * click target with a ripple. The divider is laid over the Row's bottom edge inside the Box, so it
 * adds no height to the row.
 */
package app.bookdetail

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model.RememberLevel
import app.ui.components.ProficiencyChip
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * Every parameter has a default, so callers pass only what differs. An empty title or subtitle
 * still emits its Text, so the layout does not collapse.
 */
@Composable
internal fun ItemRow(
    modifier: Modifier = Modifier,
    subtitle: String = "",
    title: String = "",
    level: RememberLevel = RememberLevel.OMAKASE,
    hideDivider: Boolean = false,
    highlighted: Boolean = false,
    onClick: () -> Unit = {},
) {
    val theme = AppTheme.colors
    // The interaction source is remembered so the ripple's press state survives recomposition, and
    // a tap anywhere in the Box calls onClick.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(theme.surface)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = onClick,
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier.padding(start = 8.dp, end = 16.dp, top = 16.dp, bottom = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null content description marks the icon as decorative for accessibility; its tint
            // switches to the accent colour only when highlighted is true.
            Image(
                painter = painterResource(id = DrawableIds.itemRowIcon),
                contentDescription = null,
                modifier = Modifier.padding(12.dp),
                colorFilter = ColorFilter.tint(if (highlighted) theme.accent else theme.textSecondary),
            )
            // Weight 1f gives the text column all the width left after the icon, spacer and chip,
            // so long text cannot push the chip off the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(title, color = theme.onSurface, fontSize = 16.sp, fontWeight = FontWeight.Black)
                Spacer(modifier = Modifier.size(4.dp))
                Text(subtitle, color = theme.onSurface, fontSize = 12.sp)
            }
            Spacer(modifier = Modifier.size(12.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                ProficiencyChip(proficiencyType = level)
            }
        }
        if (!hideDivider) {
            // Aligned BottomCenter, the divider sits over the Row's 16dp bottom padding;
            // startIndent leaves the first 16dp of its width undrawn.
            Divider(
                modifier = Modifier.align(Alignment.BottomCenter),
                color = theme.textSecondary,
                thickness = 1.dp,
                startIndent = 16.dp,
            )
        }
    }
}
