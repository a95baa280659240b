/*
 * Holds two parameterless composable lambdas for an app bar: the first draws the app bar icon
 * tinted with the local theme's text color, and the second shows a ModeSelector.
 */
package app.brabebex

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.compose.theme.AppFonts

object AppBarComposables {
    val contentPrimary: @Composable () -> Unit = {
        Image(
            painter = painterResource(DrawableIds.appBarIcon),
            contentDescription = null,
            colorFilter = ColorFilter.tint(AppFonts.localTheme.textColor)
        )
    }

    val contentSecondary: @Composable () -> Unit = {
        ModeSelector()
    }
}
