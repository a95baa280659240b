/*
 * Keeps an Int counter in a replay-one shared flow that drops its oldest values; value and
 * addToValue both lock on the instance, so each read-then-add through M and c runs as one step.
 */
package app.flow.channel

import app.flow.RequestAutoSwipeState
import app.flow.SharedFlow
import kotlinx.coroutines.channels.BufferOverflow

internal class CounterSharedFlow(
    initial: Int,
) : RequestAutoSwipeState<Int>(
    replay = 1,
    extraBufferCapacity = Int.MAX_VALUE,
    onBufferOverflow = BufferOverflow.DROP_OLDEST,
), SharedFlow<Int> {

    init {
        c(initial)
    }

    override val value: Int
        get() = synchronized(this) { M() as Int }

    fun addToValue(i: Int): Boolean = synchronized(this) { c(M() as Int + i) }
}
