package key.input

import android.view.KeyEvent

/**
 * A node that receives Android [KeyEvent]s, both as preview events and as regular events.
 */
interface KeyEventListener : r0.h_2 {
    /**
     * Returns true when the event was handled, false otherwise.
     */
    fun onPreviewKeyEvent(event: KeyEvent): Boolean

    fun onKeyEvent(event: KeyEvent): Boolean
}
