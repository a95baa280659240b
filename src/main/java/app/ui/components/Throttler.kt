/*
 * A contract for gating callbacks, where each implementation decides whether a submitted event
 * runs.
 */
package app.ui.components

interface Throttler {

    fun submit(event: () -> Unit)

    companion object
}
