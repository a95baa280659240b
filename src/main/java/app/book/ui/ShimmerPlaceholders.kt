/*
 * Draws fixed-size placeholder shapes for a loading screen, each filled with the theme placeholder
 * colour. Each shape is clipped to its outline before applyShimmer runs, so the moving gradient
 * stays inside that outline. applyShimmer returns the modifier unchanged when not loading.
 * Otherwise it builds, inside composition, an endlessly restarting animation that slides a
 * five-stop translucent gradient across the element.
 */
package app.book.ui

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * The background paints the 82 by 128dp card shape. The clip after it keeps the shimmer inside the
 * same 4dp corners.
 */
@Composable
fun ShimmerCard(isLoading: Boolean) {
    return Box(
        Modifier
            .background(AppFonts.colors.placeholder, RoundedCornerShape(4.dp))
            .size(82.dp, 128.dp)
            .clip(RoundedCornerShape(4.dp))
            .applyShimmer(isLoading)
    )
}

@Composable
fun ShimmerIcon(isLoading: Boolean) {
    return Box(
        Modifier
            .background(AppFonts.colors.placeholder, CircleShape)
            .size(52.dp)
            .clip(CircleShape)
            .applyShimmer(isLoading)
    )
}

/**
 * The 8dp corners are half the 16dp height, so the line reads as a pill.
 */
@Composable
fun ShimmerLine(isLoading: Boolean) {

    return Box(
        Modifier
            .background(AppFonts.colors.placeholder, RoundedCornerShape(8.dp))
            .size(120.dp, 16.dp)
            .clip(RoundedCornerShape(8.dp))
            .applyShimmer(isLoading)
    )
}

@Composable
fun ShimmerShortLine(isLoading: Boolean) {

    return Box(
        Modifier
            .background(AppFonts.colors.placeholder, RoundedCornerShape(8.dp))
            .size(60.dp, 16.dp)
            .clip(RoundedCornerShape(8.dp))
            .applyShimmer(isLoading)
    )
}

/**
 * Padding comes before the background, so the filled area is inset 16dp on every side: the full
 * width minus 32dp, and 56dp tall inside an 88dp slot.
 */
@Composable
fun ShimmerBadge(isLoading: Boolean) {

    return Box(
        Modifier
            .padding(16.dp)
            .background(AppFonts.colors.placeholder, RoundedCornerShape(8.dp))
            .fillMaxWidth()
            .height(56.dp)
            .clip(RoundedCornerShape(8.dp))
            .applyShimmer(isLoading)
    )
}

/**
 * Draws a moving gradient over the element while [isLoading] is true.
 */
fun Modifier.applyShimmer(
    isLoading: Boolean = true,
    durationMillis: Int = 500,
    angle: Float = 270f,
    delayMillis: Int = 1000
): Modifier {
    // When not loading, no animation is created.
    if (!isLoading) {
        return this
    }

    // composed lets the theme colour read and the remembered transition live in composition,
    // separately for each element.
    return composed {
        val shimmerColor = AppFonts.colors.shimmer
        val colors = listOf(
            shimmerColor.copy(alpha = 0.3f),
            shimmerColor.copy(alpha = 0.5f),
            shimmerColor.copy(alpha = 1.0f),
            shimmerColor.copy(alpha = 0.5f),
            shimmerColor.copy(alpha = 0.3f)
        )

        val transition = rememberInfiniteTransition(label = "")
        // With the defaults, the value runs linearly from 0 to 1500 over 1000ms and then restarts
        // at 0. The target uses both durations, while the tween length uses only delayMillis.
        val anim = transition.animateFloat(
            initialValue = 0f,
            targetValue = (durationMillis + delayMillis).toFloat(),
            animationSpec = infiniteRepeatable(
                animation = tween(delayMillis, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            ),
            label = "Shimmer loading animation"
        )

        // With the defaults, the axis runs in pixels from (anim - 500, 0) to (anim, 270). At anim
        // = 750 it spans x from 250 to 750, and angle serves as the end y, so the band slants
        // downward.
        this.background(
            brush = Brush.linearGradient(
                colors = colors,
                start = Offset(anim.value - durationMillis, 0f),
                end = Offset(anim.value, angle)
            )
        )
    }
}
