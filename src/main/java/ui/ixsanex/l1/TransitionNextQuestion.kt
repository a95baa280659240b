/*
 * Waits 200 ms, then calls onNext in the caller's coroutine context.
 */
package ui.ixsanex.l1

import kotlinx.coroutines.delay

// meminta page transisi
internal suspend fun transitionNextQuestion(onNext: () -> Unit) {
    delay(200L)
    onNext()
}
