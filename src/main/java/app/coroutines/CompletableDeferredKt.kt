package app.coroutines

/**
 * Creates an active [CompletableDeferred] whose job is attached to [parent], if one is given.
 */
public fun <T> CompletableDeferred(parent: Job? = null): CompletableDeferred<T> =
    CompletableDeferredImpl(parent)

/**
 * Completes this instance with the given [result] exceptionally or normally
 * depending if [result] is of [Result.isFailure] or not.
 */
public fun <T> CompletableDeferred<T>.completeWith(result: Result<T>): Boolean =
    result.fold(onSuccess = { complete(it) }, onFailure = { completeExceptionally(it) })
