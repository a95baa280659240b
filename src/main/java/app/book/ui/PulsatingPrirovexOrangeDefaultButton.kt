/*
 * Pins a convex button to the bottom centre of a parent Box and draws a backdrop behind it that
 * grows and fades out over and over. One infinite transition drives three values on the same 1500
 * ms cycle with restart, so the backdrop's scale and fade stay in step and snap back together.
 * Because the backdrop is drawn before the button, it shows only where it spreads beyond the
 * button's edges.
 */
package app.book.ui

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.unit.dp
import link.mikan.mikanandroid.compose.theme.AppTheme
import app.ui.button.PrirovexConvexButton as ConvexButton

/**
 * The BoxScope receiver is required for align, so this must be called inside a Box.
 */
@Composable
fun BoxScope.PulsatingPrirovexOrangeDefaultButtonComposable(
    modifier: Modifier = Modifier,
    text: String = "",
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {

    // Creates an infinite transition that switches a state between two values.
    val infiniteTransition = rememberInfiniteTransition(label = "")
    // This is the horizontal scale factor: the backdrop widens by up to 5% and then jumps back to
    // 1.
    val angle by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.05f,
        animationSpec = infiniteRepeatable(
            animation = tween(1500),
            repeatMode = RepeatMode.Restart
        ),
        label = ""
    )
    // This is the vertical scale factor. Scaling is about the centre, so the 56 dp backdrop
    // reaches 78.4 dp tall and sticks out 11.2 dp above and below the button.
    val angle2 by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.4f,
        animationSpec = infiniteRepeatable(
            animation = tween(1500),
            repeatMode = RepeatMode.Restart
        ),
        label = ""
    )
    // The backdrop fades from the accent colour to fully transparent as it grows, then returns to
    // opaque when the cycle restarts.
    val color by infiniteTransition.animateColor(
        initialValue = AppTheme.colors.accent,
        targetValue = AppTheme.colors.accent.copy(alpha = 0f),
        animationSpec = infiniteRepeatable(
            animation = tween(1500),
            repeatMode = RepeatMode.Restart
        ),
        label = ""
    )

    // The caller's modifier comes first, then full width, 16 dp padding and bottom-centre
    // alignment.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp)
            .align(Alignment.BottomCenter)
    ) {
        // Pulsing, fading backdrop behind the button
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .scale(angle, angle2)
                .background(color, RoundedCornerShape(8.dp))
        )
        // Both children sit at the top start of the outer Box and are the same size, so at rest
        // the button covers the backdrop exactly.
        Box {
            // The pulse runs whether or not the button is enabled.
            ConvexButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                text = text,
                enabled = enabled,
                onClick = onClick
            )
        }
    }
}
