package app.coroutines2

import kotlinx.coroutines.handleCoroutineException
import kotlinx.coroutines.internal.UndeliveredElementException
import kotlin.coroutines.CoroutineContext

/**
 * Binds the handler to [element] as a cancellation callback;
 * a failure of the handler is reported to [parentContext].
 */
internal fun <E> ((E) -> Unit).onUndeliveredElementFor(element: E, parentContext: CoroutineContext): (Throwable) -> Unit =
    { _: Throwable -> callUndeliveredElement(element, parentContext) }

/**
 * Calls the handler for [element]. A failure is wrapped into a new exception,
 * or added as suppressed to [cause] when it was not already caused by that failure.
 */
internal fun <E> ((E) -> Unit).callUndeliveredElementCatchingOrNull(element: E, cause: UndeliveredElementException? = null): UndeliveredElementException? = try {
    invoke(element)
    // With no failure, the incoming cause passes through unchanged, which may be null.
    cause
} catch (ex: Throwable) {
    
    // If cause already wraps this same exception, a new wrapper is built so that ex is not added
    // as suppressed to its own wrapper.
    if (cause == null || cause.cause === ex) {
        UndeliveredElementException("Exception in undelivered element handler for $element", ex)
    } else {
        cause.addSuppressed(ex)
        cause
    }
}

/**
 * The handler runs once per call; only a failing handler reaches the parent context, and success
 * reports nothing.
 */
internal fun <E> ((E) -> Unit).callUndeliveredElement(element: E, parentContext: CoroutineContext) {
    val undeliveredElementException = callUndeliveredElementCatchingOrNull(element, null)
    if (undeliveredElementException != null) {
        handleCoroutineException(parentContext, undeliveredElementException)
    }
}
