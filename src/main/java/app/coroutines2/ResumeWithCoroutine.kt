/*
 * Coroutine that hands its final state to a wrapped continuation, and recoverResult turns that
 * state into a Result first.
 */
package app.coroutines2

import app.coroutines.BaseCoroutine
import app.coroutines.recoverResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

internal open class ResumeWithCoroutine<in T> (
    context: CoroutineContext,
    @JvmField val continuation: Continuation<T>
):BaseCoroutine<T>(context, true, true), CoroutineStackFrame {

    /**
     * Stack traces continue into the wrapped continuation if it is a stack frame, else stop here.
     */
    final override val callerFrame: CoroutineStackFrame?
        get() = (continuation as? CoroutineStackFrame)

    /**
     * Resumes the continuation directly, without its interceptor, so no dispatch happens.
     */
    override fun resumeWithValue(state: Any?) {
        continuation.resumeWith(recoverResult(state, continuation))
    }

    final override val isCancellable: Boolean
        get() = true

    /**
     * Resumes through the continuation's interceptor, cancellably, so the resumption may run on
     * another thread.
     */
    override fun dispatchResume(state: Any?) {
        continuation.intercepted().resumeCancellableWith(recoverResult(state, continuation))
    }

}
