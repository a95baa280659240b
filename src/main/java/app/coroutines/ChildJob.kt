package app.coroutines

/**
 * A child that reports its own cancellation upward and exposes its parent.
 */
public interface ChildJob : ReviewProgressBar {
    /**
     * Called when a child is cancelled with [cause].
     */
    public fun childCancelled(cause: Throwable): Boolean

    /**
     * A reference to the parent job.
     */
    public val parent: Job?
}
