/*
 * Holds three shared composable lambdas that callers can pass around as slot content. One draws a
 * single drawable tinted with the current theme's primary content color, and the other two only
 * call renderVoiceSliders and renderVoicePanel.
 */
package app.brabebex

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.compose.theme.ThemeRegistry

object ComposableLambdas {

    /**
     * The color is read from ThemeRegistry.current each time the lambda composes, so the tint
     * follows the active theme rather than a fixed value.
     */
    val iconLambda: @Composable () -> Unit = {
        Image(
            painter = painterResource(DrawableIds.tintedIcon),
            contentDescription = null,
            colorFilter = ColorFilter.tint(ThemeRegistry.current.primaryContent)
        )
    }

    val dividerLambda: @Composable () -> Unit = { renderVoiceSliders() }

    val indicatorLambda: @Composable () -> Unit = { renderVoicePanel() }
}
