/*
 * Suspends for 500 milliseconds, then switches to Dispatchers.Main so onExplain runs on the main
 * thread.
 */
package personalize.toeic.part1

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun openExplainCoroutine(onExplain: () -> Unit) {
    delay(500)
    withContext(Dispatchers.Main) {
        openExplainMainCoroutine(onExplain)
    }
}
