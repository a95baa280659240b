package app.flow.channel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.channels.SendChannel

/**
 * Small adapter that turns a [SendChannel] into a `FlowCollector` by sending every emitted value.
 */
class SuspendCollector<T>(
    private val channel: SendChannel<T>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Suspends while the channel is full, so emitters wait for space.
        channel.send(value)
    }
}
