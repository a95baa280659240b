/*
 * Job that can take another job as its attached child.
 */
package app.coroutines

public interface ParentJob : Job {

    public fun attachChild(child: JobImpl)
}
