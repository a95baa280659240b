package ui.ixsanex.l5

import kotlinx.coroutines.delay

/**
 * Invokes the callback after a 500 ms delay when the wrong question units are loaded.
 */
suspend fun loadWrongUnitsCallback(callback: () -> Unit) {
    // Same as the next-units wait but 500 ms; cancellation skips the callback.
    delay(500L)
    callback()
}
