/*
 * Suspends 200 ms, then runs onTransition in the caller's coroutine context.
 */
package ui.ixsanex.l3

import kotlinx.coroutines.delay

/**
 * 次の問題またはテスト画面へ遷移する前の 200ms 待機job
 */
suspend fun transitionDelayJob(onTransition: () -> Unit) {
    delay(200)
    onTransition()
}
