/*
 * Runs the given plain block once, directly inside the caller's coroutine.
 */
package link.prirovex.mikanandroid.ui.learn.card

suspend fun loadCoroutine(block: () -> Unit) {
    block()
}
