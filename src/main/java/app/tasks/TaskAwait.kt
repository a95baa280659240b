/*
 * Suspends a coroutine until a Play services Task finishes, giving its result, rethrowing its
 * exception, or raising cancellation if it was cancelled. A finished task is read at once.
 * Otherwise a completion listener on DirectExecutor resumes the coroutine on the thread that
 * completes the task.
 */
package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * No token source is passed, so cancelling the caller leaves the task running.
 */
suspend fun <T : Any> Task<T>.await(): T = awaitInternal(null)

private suspend fun <T : Any> Task<T>.awaitInternal(
    cts: CancellationTokenSource?
): T {
    val task = this
    // fast path
    if (task.isComplete) {
        val e = task.exception
        return if (e == null) {
            if (task.isCanceled) {
                throw CancellationException("Task $task was cancelled normally.")
            } else {
                task.result
            }
        } else {
            throw e
        }
    }

    return suspendCancellableCoroutine { cont ->
        task.addOnCompleteListener(
            DirectExecutor,
            OnCompleteListener {
                val e = it.exception

                if (e == null) {
                    if (it.isCanceled) {
                        // A cancelled task cancels the continuation, so the caller sees a
                        // CancellationException.
                        cont.cancel(null)
                    } else {
                        cont.resume(it.result)
                    }
                } else {
                    cont.resumeWithException(e)
                }
            }
        )

        if (cts != null) {
            // task.await() is being converted with a cancellation token
            cont.invokeOnCancellation {
                cts.cancel()
            }
        }
    }
}
