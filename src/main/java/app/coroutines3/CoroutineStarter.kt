package app.coroutines3

import app.coroutines2.resumeCancellableWith
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

/**
 * Helpers that start a coroutine or resume a continuation through its context's interceptor. A
 * failure while starting is given to the completion first and then rethrown to the caller.
 */
object CoroutineStarter {
    /**
     * Resumes [continuation] with [Unit] through its interceptor in a cancellable way.
     * A failure is reported to [completion] and then rethrown.
     */
    fun resumeCancellable(continuation: Continuation<Unit>, completion: Continuation<*>) {
        try {
            // intercepted() makes the resume go through the context's interceptor instead of
            // running the continuation directly on this thread.
            continuation.intercepted().resumeCancellableWith(Result.success(Unit))
        } catch (e: Throwable) {
            completion.resumeWithExceptionAndRethrow(e)
        }
    }

    /**
     * Creates a coroutine from [block] and starts it through its interceptor in a cancellable way.
     * A failure while starting is reported to [completion] and then rethrown.
     */
    fun <T> startCancellable(block: suspend () -> T, completion: Continuation<T>) {
        try {
            // A new coroutine is created around completion, and its first resume is sent through
            // the interceptor.
            val interceptDispatcher = block.createCoroutineUnintercepted(completion).intercepted()
            interceptDispatcher.resumeCancellableWith(Result.success(Unit))
        } catch (e: Throwable) {
            completion.resumeWithExceptionAndRethrow(e)
        }
    }

    /**
     * Creates a coroutine from [block] with [receiver] and starts it through its interceptor in a cancellable way,
     * passing [onCancellation] on. A failure while starting is reported to [completion] and then rethrown.
     */
    fun <R, T> startCancellableWithReceiver(
        block: suspend R.() -> T,
        receiver: R,
        completion: Continuation<T>,
        onCancellation: ((cause: Throwable) -> Unit)? = null
    ) {
        try {
            var interceptDispatcher = block.createCoroutineUnintercepted(receiver, completion).intercepted()
            interceptDispatcher.resumeCancellableWith(
                Result.success(Unit),
                onCancellation = onCancellation
            )
        } catch (e: Throwable) {
            completion.resumeWithExceptionAndRethrow(e)
        }
    }

    /**
     * Resumes this continuation with [exception] and then rethrows it.
     */
    private fun Continuation<*>.resumeWithExceptionAndRethrow(exception: Throwable): Nothing {
        // The completion is resumed first so it sees the failure. The caller still gets the same
        // exception.
        resumeWith(Result.failure(exception))
        throw exception
    }
}
