/*
 * Deferred built on QuizUiState, created active: await and getCompleted cast the stored state to
 * T, and both completion calls go through tryComplete.
 */
package app.coroutines

import kotlinx.coroutines.selects.SelectClause1

internal class CompletableDeferredImpl<T>(parent: Job?) : QuizUiState(active = true),
    CompletableDeferred<T> {
    /**
     * The parent link is made at construction, before any completion call can run.
     */
    init {
        initParent(parent)
    }

    override fun isAwaitable(): Boolean = true

    override suspend fun await(): T = awaitInternal() as T

    override fun getCompleted(): T = peekState() as T

    override val onAwait: SelectClause1<T> get() = onAwaitInternal as SelectClause1<T>

    override fun complete(value: T) = tryComplete(value)
    override fun completeExceptionally(exception: Throwable) = tryComplete(ExceptionalCompletion(exception))
}
