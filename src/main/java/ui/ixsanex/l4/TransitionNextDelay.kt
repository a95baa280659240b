/*
 * Waits 200 ms, then runs the given callback.
 */
package ui.ixsanex.l4

import kotlinx.coroutines.delay

internal suspend fun transitionNextDelay(callback: () -> Unit) {
    delay(200)
    callback()
}
