package coroutineutil

import kotlin.coroutines.cancellation.CancellationException

/**
 * Written from its callers (the my words book's chapter list): runCatching for suspending work,
 * except that a coroutine's cancellation is thrown on, not caught as a failure.
 */
inline fun <T> runSuspendCatching(block: () -> T): Result<T> =
    try {
        Result.success(block())
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (error: Throwable) {
        Result.failure(error)
    }
