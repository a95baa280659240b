/*
 * Completion node that wraps a handler and calls it at most once, even when it is completed
 * repeatedly or from several threads.
 */
package app.coroutines

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

/**
 * Calls [handler] at most once, however often the node is completed.
 */
internal class OnceInvokeHandler(
    private val handler: Function1<Throwable, Unit>
) : JobNode() {

    /**
     * This is 0 until the first completion and 1 afterwards, and it is only changed through
     * invokedUpdater.
     */
    @Volatile
    private var _invoked = 0

    override fun invoke(cause: Throwable) {
        onComplete(cause)
    }

    /**
     * Only one caller can win the compareAndSet from 0 to 1, so every later or concurrent
     * completion falls into the empty branch.
     */
    override fun onComplete(cause: Throwable) = if (invokedUpdater.compareAndSet(this, 0, 1))
        handler.invoke(cause)
    else {
    }

    companion object {
        /**
         * The updater finds the field by the name string, so that string must match the volatile
         * int field exactly.
         */
        private val invokedUpdater: AtomicIntegerFieldUpdater<OnceInvokeHandler> =
            AtomicIntegerFieldUpdater.newUpdater(
                OnceInvokeHandler::class.java,
                "_invoked"
            )
    }
}
