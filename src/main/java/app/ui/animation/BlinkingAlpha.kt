package app.ui.animation

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

// written from its caller, app/quiz/ui/TestNavigationBar.kt's drawTestNavigation,
// whose free-mode row blinks: an alpha going from 1 to 0.3 and back.
@Composable
fun animateBlinkingAlpha(): Float =
    rememberInfiniteTransition(label = "blinking").animateFloat(
        1f, 0.3f, infiniteRepeatable(tween(800), RepeatMode.Reverse), label = "blinking alpha",
    ).value
