@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines3

import app.coroutines.EffectRunner
import app.coroutines.R1ViewModel
import app.coroutines2.ResumeWithCoroutine
import app.coroutines2.restoreThreadContext
import app.coroutines2.updateThreadContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.TimeoutCancellationException

object UndispatchedCoroutines {
    /**
     * Runs [block] right away in the current thread with the thread context of [completion],
     * and resumes [completion] with the result unless the block suspends.
     */
    fun <T> startUndispatched(
        block: suspend () -> T,
        completion: Continuation<T>
    ) {
        // The block runs against this continuation, and every result or failure goes to it.
        val interceptDispatcher = probeCoroutineCreated(completion)
        val original = try {
            val context = completion.context
            // The completion's thread context applies only while the block runs on this thread.
            // The finally block restores it even when the block throws.
            val oldValue = updateThreadContext(context, null)
            try {
                block.startCoroutineUninterceptedOrReturn(interceptDispatcher)
            } finally {
                restoreThreadContext(context, oldValue)
            }
        } catch (e: Throwable) {
            // A throw before the first suspension goes to the completion, not to the caller.
            // Returning here avoids a second resume.
            interceptDispatcher.resumeWithException(e)
            return
        }
        // When the block has suspended, it resumes the completion itself later, so resuming here
        // would resume it twice.
        if (original !== COROUTINE_SUSPENDED) {
            @Suppress("UNCHECKED_CAST")
            interceptDispatcher.resumeWith(Result.success(original as T))
        }
    }

    /**
     * Runs [block] with [receiver] right away in the current thread with the thread context of [completion],
     * and resumes [completion] with the result unless the block suspends.
     */
    fun <R, T> startUndispatchedWithReceiver(
        block: suspend R.() -> T,
        receiver: R,
        completion: Continuation<T>
    ) {
        val interceptDispatcher = probeCoroutineCreated(completion)
        val original = try {
            val context = completion.context
            val oldValue = updateThreadContext(context, null)
            try {
                block.startCoroutineUninterceptedOrReturn(receiver, interceptDispatcher)
            } finally {
                restoreThreadContext(context, oldValue)
            }
        } catch (e: Throwable) {
            interceptDispatcher.resumeWithException(e)
            return
        }
        if (original !== COROUTINE_SUSPENDED) {
            @Suppress("UNCHECKED_CAST")
            interceptDispatcher.resumeWith(Result.success(original as T))
        }
    }

    /**
     * Runs [block] right away as the body of [coroutine] and returns its final value,
     * or [COROUTINE_SUSPENDED] when the block or its children have not finished yet.
     */
    fun <T, R> callUndispatched(
        coroutine: ResumeWithCoroutine<T>,
        vm: R,
        block: suspend R.() -> T
    ): Any? {
        // A throw from the block is wrapped in EffectRunner, so it goes through tryResume like any
        // other outcome.
        val result = runCatching { block.startCoroutineUninterceptedOrReturn(vm, coroutine) }.getOrElse { EffectRunner(it) }
        return if (result === COROUTINE_SUSPENDED) {
            COROUTINE_SUSPENDED
        } else {
            val state = coroutine.tryResume(result)
            // UNDEFINED from tryResume is reported as COROUTINE_SUSPENDED. A failure state is
            // rethrown, and any other state is unboxed.
            if (state === R1ViewModel.UNDEFINED) COROUTINE_SUSPENDED else {
                if (state is EffectRunner) throw state.cause
                R1ViewModel.unbox(state)
            }
        }
    }

    /**
     * Like [callUndispatched], but a timeout that cancelled [coroutine] itself is not rethrown:
     * the block's own outcome is used instead.
     */
    fun <T, R> callUndispatchedWithTimeout(
        coroutine: ResumeWithCoroutine<T>,
        vm: R,
        block: suspend R.() -> T
    ): Any? {
        val result: Any? = runCatching { block.startCoroutineUninterceptedOrReturn(vm, coroutine) }.getOrElse { EffectRunner(it) }
        return if (result === COROUTINE_SUSPENDED) {
            COROUTINE_SUSPENDED
        } else {
            val state = coroutine.tryResume(result)
            if (state === R1ViewModel.UNDEFINED) {
                COROUTINE_SUSPENDED
            } else if (state is EffectRunner) {
                val cause = state.cause
                // Any failure other than this coroutine's own timeout is rethrown
                if (cause !is TimeoutCancellationException || cause.coroutine !== coroutine) throw cause
                // The timeout belongs to this coroutine, so the block's own outcome decides. Its
                // failure is rethrown, and otherwise its raw result is returned without unboxing.
                if (result is EffectRunner) throw result.cause
                result
            } else {
                R1ViewModel.unbox(state)
            }
        }
    }
}
