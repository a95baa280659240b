package app.coroutines

/**
 * Completion handler that passes the cause on to [handler].
 */
internal class InvokeOnCompletion(
    private val handler: Function1<Throwable, Unit>
) : CancelHandler() {

    override fun invoke(cause: Throwable) {
        onComplete(cause)
    }

    /**
     * Runs handler on every call, with no once-only guard like OnceInvokeHandler.
     */
    override fun onComplete(cause: Throwable) {
        handler.invoke(cause)
    }
}
