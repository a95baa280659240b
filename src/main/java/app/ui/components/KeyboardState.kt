/*
 * Maps the IME bottom inset to an opened or closed value held as Compose state.
 */
package app.ui.components

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity

/** Whether the soft keyboard is shown, read from the IME window insets. */
@Composable
fun rememberKeyboardState(): State<OpenCloseState> {
    val density = LocalDensity.current
    val ime = WindowInsets.ime
    return remember(ime, density) {
        // Any bottom inset above zero counts as opened; derivedStateOf notifies readers only when
        // that result flips, not on every change of the inset height.
        derivedStateOf { if (ime.getBottom(density) > 0) OpenCloseState.Opened else OpenCloseState.Closed }
    }
}
