/*
 * Waits 500 ms, then runs onOpen on the main dispatcher, whatever dispatcher the caller uses.
 */
package ui.ixsanex.l3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 解説展開前の 500ms 遅延job
 */
suspend fun openExplainJob(onOpen: () -> Unit) {
    delay(500)
    withContext(Dispatchers.Main) {
        onOpen()
    }
}
