/*
 * Waits 500 ms, then runs onOpen on the main dispatcher so it can touch UI state.
 */
package personalize.toeic.part2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// 延迟后在主线程打开解说
suspend fun OpenExplain(onOpen: () -> Unit) {
    delay(500)
    withContext(Dispatchers.Main) {
        onOpen()
    }
}
