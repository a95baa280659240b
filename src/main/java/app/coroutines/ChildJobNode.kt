/*
 * Child node: when completed with any cause it attaches its own job to parentJob, and it reports
 * that same job as its parent.
 */
package app.coroutines

public class ChildJobNode(
    @JvmField val parentJob: ParentJob
) : JobNode(), ChildJob {

    override fun childCancelled(cause: Throwable): Boolean = job.onChildCancelled(cause)

    override val parent: Job?
        get() = job

    override fun invoke(cause: Throwable) {
        onComplete(cause)
    }

    override fun onComplete(cause: Throwable) {
        parentJob.attachChild(job)
    }
}
