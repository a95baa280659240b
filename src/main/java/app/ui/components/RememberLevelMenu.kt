/*
 * Renders a dropdown of memorization levels for the caller to pick from, and highlights the one
 * passed in as level. The caller owns the open state: expanded is used as given, and neither the
 * menu nor a pick changes it. Rows come from walking the level enum, skipping a fixed exclusion
 * set, and mapping each remaining level to a label and an icon tint.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.model.RememberLevel
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * The default level, UNLEARN, is in the exclusion set, so with the defaults no row gets the
 * highlight color.
 */
@Composable
fun showRememberLevelMenu(
    level: RememberLevel = RememberLevel.UNLEARN,
    expanded: Boolean = false,
    onDismissRequest: () -> Unit = {},
    onSelect: (level: RememberLevel) -> Unit = {}
) {
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        modifier = Modifier
            .width(320.dp)
            .background(AppFonts.localTheme.surface)
    ) {
        // Levels that are not offered as choices in this menu
        val excludeTypes = setOf(RememberLevel.OMAKASE, RememberLevel.UNLEARN, RememberLevel.BOOKMARKED)
        // Iterating entries rather than a fixed list means any level added to the enum appears
        // here unless it is also put in excludeTypes.
        for (type in RememberLevel.entries) {
            if (type in excludeTypes) continue
            // Only the row equal to level gets the primary color. Every other row uses the surface
            // color, which matches the menu background.
            val containerColor: Color = when (type == level) {
                true -> AppFonts.localTheme.primary
                false -> AppFonts.localTheme.surface
            }
            // A level that is not excluded and is not one of these four falls through to an empty
            // label and, below, a gray tint.
            val containerText = when (type) {
                RememberLevel.REMEMBER -> stringResource(id = R.string.rememberLevel_remember)
                RememberLevel.ALMOST_REMEMBER -> stringResource(id = R.string.rememberLevel_almostRemember)
                RememberLevel.HALF_REMEMBER -> stringResource(id = R.string.rememberLevel_halfRemember)
                RememberLevel.NOT_REMEMBER -> stringResource(id = R.string.rememberLevel_notRemember)
                else -> ""
            }
            val tintColor = when (type) {
                RememberLevel.REMEMBER -> AppFonts.localTheme.textPrimary
                RememberLevel.ALMOST_REMEMBER -> AppFonts.localTheme.textSecondary
                RememberLevel.HALF_REMEMBER -> AppFonts.localTheme.textTertiary
                RememberLevel.NOT_REMEMBER -> AppFonts.localTheme.textDisabled
                else -> Color.Gray
            }

            // A click only reports the level. The menu stays open until the caller changes
            // expanded.
            DropdownMenuItem(
                onClick = { onSelect.invoke(type) },
                modifier = Modifier
                    .fillMaxWidth()
                    .background(containerColor)
                    .padding(start = 8.dp, end = 16.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    showIcon(tint = tintColor)
                    Spacer(modifier = Modifier.size(8.dp))
                    Text(
                        text = containerText,
                        color = AppFonts.localTheme.onSurface,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Black
                    )
                }
            }
        }
    }
}
