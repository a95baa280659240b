/*
 * Gives a continuation a different coroutine context while passing every resume straight to the
 * wrapped one, and links into debug stack frames through that delegate.
 */
package app.flow.channel

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

private class ContextContinuation<T>(
    private val delegate: Continuation<T>,
    private val callContext: CoroutineContext,
) : Continuation<T>, CoroutineStackFrame {

    override val callerFrame: CoroutineStackFrame?
        get() = delegate as? CoroutineStackFrame

    /**
     * Returning null means this wrapper adds no frame of its own to reconstructed coroutine stack
     * traces.
     */
    override fun getStackTraceElement(): StackTraceElement? = null

    override val context: CoroutineContext
        get() = callContext

    override fun resumeWith(result: Result<T>) {
        delegate.resumeWith(result)
    }
}
