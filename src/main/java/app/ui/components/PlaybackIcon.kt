/*
 * Draws a 64 dp square tile with 4 dp rounded corners and a theme background color. The tile holds
 * a single centered icon tinted with the theme color. It takes no parameters and handles no input.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppFonts
import resources.ColorResources

@Composable
fun PlaybackIcon() {
    Box(
        modifier = Modifier
            .size(64.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(AppFonts.localTheme.iconBackground),
        contentAlignment = Alignment.Center
    ) {
        // contentDescription is null, so accessibility services skip the icon. The tint recolors
        // the drawable using AppFonts.localTheme.iconTint.
        Icon(
            painter = painterResource(ColorResources.iconDrawable),
            contentDescription = null,
            tint = AppFonts.localTheme.iconTint
        )
    }
}
