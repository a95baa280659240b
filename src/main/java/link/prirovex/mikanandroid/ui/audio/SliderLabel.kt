/*
 * Draws one drawable as an image whose colors are replaced by the theme's iconTint, so the icon
 * follows the current theme.
 */
package link.prirovex.mikanandroid.ui.audio

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.compose.theme.AppFonts

object SliderLabel {

    val label: @Composable () -> Unit = {

        Image(
            painter = painterResource(DrawableIds.tintedIcon), contentDescription = null,
            colorFilter = ColorFilter.tint(AppFonts.localTheme.iconTint)
        )

    }

}
