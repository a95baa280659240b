/*
 * Waits 500 ms, then runs the explanation callback on the main dispatcher.
 */
package ui.ixsanex.l1

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun openExplain(onExplain: () -> Unit) {
    delay(500L)
    // メインスレッドに切り替えて
    withContext(Dispatchers.Main) {
        onExplain()
    }
}
