/*
 * Runs a submitted event only when at least 500 ms have passed since the previous submit call,
 * whether or not that call ran its event, so a steady stream of fast taps keeps being dropped.
 */
package app.ui.components

internal class ClickThrottler : Throttler {

    private var lastEventTime: Long = 0L

    private val currentTime: Long
        get() {
            return System.currentTimeMillis()
        }

    override fun submit(event: () -> Unit) {
        if ((currentTime - lastEventTime) >= 500) {
            event()
        }
        lastEventTime = currentTime
    }
}
