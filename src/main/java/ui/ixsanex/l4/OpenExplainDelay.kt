/*
 * Waits 500 ms, then runs the callback on the main dispatcher.
 */
package ui.ixsanex.l4

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun openExplainDelay(callback: () -> Unit) {
    delay(500)
    // The callback runs on the main thread whatever dispatcher resumes after the delay.
    withContext(Dispatchers.Main) {
        openExplainCallback(callback)
    }
}
