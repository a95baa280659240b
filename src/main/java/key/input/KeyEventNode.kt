package key.input

import android.view.KeyEvent
import androidx.compose.ui.Modifier

/**
 * Forwards key events to the current handlers and returns their result, or false when no
 * handler is set.
 */
class KeyEventNode(
    private var keyEventHandler: ((ComposeKeyEvent) -> Boolean)?,
    private var previewKeyEventHandler: ((ComposeKeyEvent) -> Boolean)?
) : Modifier.Node(), KeyEventListener {

    /**
     * Replaces the handler in place, so later events reach the new one without recreating the
     * node.
     */
    fun setOnKeyEvent(onKeyEvent: ((ComposeKeyEvent) -> Boolean)?) {
        keyEventHandler = onKeyEvent
    }

    fun setOnPreviewKeyEvent(onPreviewKeyEvent: ((ComposeKeyEvent) -> Boolean)?) {
        previewKeyEventHandler = onPreviewKeyEvent
    }

    /**
     * Each event is wrapped before the handler sees it. A null handler leaves the event
     * unconsumed.
     */
    override fun onPreviewKeyEvent(event: KeyEvent): Boolean {
        return previewKeyEventHandler?.invoke(ComposeKeyEvent.wrap(event)) ?: false
    }

    override fun onKeyEvent(event: KeyEvent): Boolean {
        return keyEventHandler?.invoke(ComposeKeyEvent.wrap(event)) ?: false
    }
}
