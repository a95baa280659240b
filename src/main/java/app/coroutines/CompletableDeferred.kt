/*
 * Deferred value that outside code completes, either normally or exceptionally.
 */
package app.coroutines

public interface CompletableDeferred<T> : Deferred<T> {
    public fun complete(value: T): Boolean

    public fun completeExceptionally(exception: Throwable): Boolean
}
