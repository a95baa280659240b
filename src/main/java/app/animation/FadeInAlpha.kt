package app.animation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember

// written from its caller, app/quiz/ui/ProficiencyProgressBar.kt: an alpha that fades
// in from 0 to 1 once, over durationMillis.
@Composable
fun rememberFadeInAlpha(durationMillis: Int): Float {
    val alpha = remember { Animatable(0f) }
    LaunchedEffect(Unit) { alpha.animateTo(1f, tween(durationMillis)) }
    return alpha.value
}
