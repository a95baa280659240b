package app.coroutines

/**
 * Cancellation handler that passes the cause on to [handler].
 */
internal class InvokeOnCancel(
    private val handler: Function1<Throwable, Unit>
) : Choice() {

    override fun onCancellation(cause: Throwable) {
        handler.invoke(cause)
    }

    /**
     * Both entry points reach handler with the same cause.
     */
    override fun invoke(cause: Throwable) {
        onCancellation(cause)
    }

    /**
     * Names the handler by simple class name and this node by hex address.
     */
    override fun toString() = "InvokeOnCancel[${handler.classSimpleName}@${this.hexAddress}]"
}
