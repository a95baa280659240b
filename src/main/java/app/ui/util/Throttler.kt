/*
 * Runs a call only when more than interval milliseconds have passed since the last call it ran.
 */
package app.ui.util

class Throttler {

    private var lastInvokeTime = 0L

    fun runIfIntervalElapsed(interval: Long, call: () -> Unit) {
        val now = System.currentTimeMillis()
        if (now - lastInvokeTime > interval) {
            call.invoke()
            lastInvokeTime = now
        }
    }
}
