package app.coroutines

class ContinuationResumer(
    @JvmField val continuation: QuestionUnit<*>
) : JobNode() {

    override fun invoke(cause: Throwable) {
        onComplete(cause)
    }

    /**
     * Ignores the cause passed in and cancels with the cause read from job instead.
     */
    override fun onComplete(cause: Throwable) {
        // cancel the continuation with the cause taken from the completed job
        continuation.cancelWithParent(continuation.cancellationCauseOf(job))
    }
}
