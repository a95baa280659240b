package ui.ixsanex.l5

import kotlinx.coroutines.delay

/**
 * Invokes the callback after a 200 ms delay.
 */
suspend fun loadNextUnitsCallback(callback: () -> Unit) {
    // Suspends the caller 200 ms; cancellation during the delay skips the callback.
    delay(200L)
    callback()
}
