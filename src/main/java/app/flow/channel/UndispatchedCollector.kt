/*
 * Passes each value to emitUndispatched along with a fixed context, thread-context elements
 * computed once at construction, and the wrapped collector's emit as a function.
 */
package app.flow.channel

import app.coroutines2.ThreadContext
import app.flow.FlowCollector
import kotlin.coroutines.CoroutineContext

private class UndispatchedCollector<T>(
    collector: FlowCollector<T>,
    private val context: CoroutineContext,
) : FlowCollector<T> {

    private val threadState = ThreadContext.threadContextElements(context)
    private val emitAction: suspend (T) -> Unit = collector::emit

    override suspend fun emit(value: T) {
        emitUndispatched(context, value, threadState, emitAction)
    }
}
