package app.tasks

import java.util.concurrent.Executor

/** An executor that runs tasks on the calling thread. */
internal object DirectExecutor : Executor {
    /**
     * Runs the task synchronously, so any exception it throws reaches the caller of execute.
     */
    override fun execute(r: Runnable) {
        r.run()
    }
}
