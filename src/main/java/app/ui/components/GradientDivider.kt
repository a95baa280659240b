/*
 * Draws a full-width horizontal band in the divider color that fades from fully transparent at the
 * left edge to opaque at the right edge.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppTheme

@Composable
fun GradientDivider(
    modifier: Modifier = Modifier,
    thickness: Dp = 32.dp,
) {
    // The thickness sets the band's height, 32dp by default; the background brush fills whatever
    // size the later height modifier gives.
    Box(
        modifier
            .fillMaxWidth()
            .background(
                Brush.horizontalGradient(
                    0.0f to AppTheme.colors.divider.copy(alpha = 0.0f),
                    1.0f to AppTheme.colors.divider,
                ),
            )
            .height(thickness),
    )
}
