/*
 * Draws an empty strip as wide as its parent and a caller-chosen height, 16 dp by default, that
 * fades from the theme surface colour at the top to clear at the bottom.
 */
package app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppFonts

// Full-width box filled with a gradient from the theme surface colour to transparent.
@Composable
fun GradientBox(modifier: Modifier = Modifier, height: Dp = 16.dp) {
    // The Box has no content, so its size comes only from the modifier chain. Halfway down, 8 dp
    // of the default 16, the colour is the surface colour at half its alpha.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                brush = Brush.verticalGradient(
                    colorStops = arrayOf(
                        0.0f to AppFonts.getLocalTheme().surface,
                        1.0f to AppFonts.getLocalTheme().surface.copy(alpha = 0.0f)
                    )
                )
            )
            .height(height)
    )}
