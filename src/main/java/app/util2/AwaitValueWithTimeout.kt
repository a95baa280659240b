/*
 * Retries a block until it returns non-null or the time limit passes; running out of time becomes
 * a failed Result carrying TimeoutException.
 */
package app.util2

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.TimeoutException

/**
 * Polls [block] periodically and returns the produced value within [timeoutMillis].
 */
suspend fun <T : Any> awaitValueWithTimeout(
    timeoutMillis: Long = 10_000,
    intervalMillis: Long = 500,
    block: suspend () -> T?,
): Result<T> {
    val value = withTimeoutOrNull(timeoutMillis) {
        var current = block()
        while (current == null) {
            delay(intervalMillis)
            current = block()
        }
        current
    }

    // Null can only mean the timeout fired, because the loop exits only once block returns
    // non-null.
    return if (value == null) {
        Result.failure(TimeoutException())
    } else {
        Result.success(value)
    }
}
