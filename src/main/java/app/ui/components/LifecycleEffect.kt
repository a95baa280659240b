/*
 * Forwards each lifecycle event of the current composition's lifecycle owner to a callback, for as
 * long as the caller stays in composition.
 */
package app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

@Composable
fun LifecycleEventEffect(onEvent: (event: Lifecycle.Event) -> Unit = { }) {
    // The observer always calls the latest callback without being re-registered.
    val currentOnEvent by rememberUpdatedState(onEvent)
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner, so a new owner disposes the old registration and registers on the new
    // lifecycle.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            currentOnEvent(event)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on leaving composition stops events reaching a discarded callback.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}
