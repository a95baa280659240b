package app.coroutines

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Runs the blocking [block] inside [context].
 *
 * If the running thread is interrupted because the parent was cancelled, the [InterruptedException]
 * is rethrown as the cause of a [CancellationException].
 */
public suspend fun <T> runInterruptible(
  context: CoroutineContext = EmptyCoroutineContext,
  block: Function0<T>,
): T = withContext(context) {
    runInterruptibleBlocking(coroutineContext, block)
}

private fun <T> runInterruptibleBlocking(context: CoroutineContext, block: Function0<T>): T =
    try {
        // Bound to the thread reported by context, and started before block runs.
        val interruptSupport = ExamSentenceUiState(
            thread = context.threadOf()
        )
        interruptSupport.start()
        try {
            block()
        } finally {
            // Runs whether block returns or throws, so stop is called on every exit.
            interruptSupport.stop()
        }
    } catch (e: InterruptedException) {
        throw CancellationException(
            "Blocking call was interrupted due to parent cancellation"
        ).initCause(e)
    }
