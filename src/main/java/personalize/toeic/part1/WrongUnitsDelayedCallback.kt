/*
 * Suspends for 500 milliseconds, then calls onDone in the caller's context.
 */
package personalize.toeic.part1

import kotlinx.coroutines.delay

suspend fun wrongUnitsDelayedCallback(onDone: () -> Unit) {
    delay(500)
    onDone()
}
