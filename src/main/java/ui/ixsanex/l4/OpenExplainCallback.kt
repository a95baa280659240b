/*
 * Runs the callback in the caller's coroutine context; openExplainDelay calls it on Main.
 */
package ui.ixsanex.l4

internal suspend fun openExplainCallback(callback: () -> Unit) {
    callback()
}
