/*
 * Returns an alpha that starts at 0 and animates to 1 after a delay, so content fades in once when
 * it first appears. A random key kept in saved state ties the saved visibility flag and the
 * one-shot effect together, so the fade does not replay after restoration.
 */
package easing

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalInspectionMode
import kotlinx.coroutines.delay
import java.util.UUID

@Composable
fun rememberFadeInState(
    delayMillis: Long = 300,
    durationMillis: Int = 500,
    easing: Easing = FastOutSlowInEasing
): Float {
    // The random ID is saved, so it stays stable across restores and each call site gets its own
    // key.
    val key = rememberSaveable { UUID.randomUUID().toString() }
    // Previews start fully visible.
    val inspectionMode = LocalInspectionMode.current
    // This is restored as true after the first fade, and animateFloatAsState starts at its first
    // target, so a restored screen is opaque at once.
    var visible = rememberSaveable(key) { mutableStateOf(
        inspectionMode
    ) }
    val alpha = animateFloatAsState(
        targetValue = if (visible.value) 1.0f else 0.0f,
        animationSpec = tween(durationMillis, easing = easing),
        label = "Alpha for animation"
    )

    // With the defaults, the flag flips after 300 ms and the 500 ms tween reaches full alpha at
    // about 800 ms.
    LaunchedEffect(key) {
        delay(delayMillis)
        visible.value = true
    }
    return alpha.value
}
