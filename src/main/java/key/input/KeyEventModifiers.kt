package key.input

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.OnKeyEventElement
import androidx.compose.ui.input.key.OnPreviewKeyEvent

/**
 * Returns this modifier followed by an element that passes preview key events to
 * [onPreviewKeyEvent].
 */
fun Modifier.onPreviewKeyEvent(
    onPreviewKeyEvent: (ComposeKeyEvent) -> Boolean
): Modifier = this.then(OnPreviewKeyEvent(onPreviewKeyEvent))

/**
 * Returns this modifier followed by an element that passes key events to [onKeyEvent].
 */
fun Modifier.onKeyEvent(
    onKeyEvent: (ComposeKeyEvent) -> Boolean
): Modifier = this.then(OnKeyEventElement(onKeyEvent))
