package app.modifier

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha

/**
 * Shows or hides the element while it keeps its place in the layout (the card learning's top bar
 * hides its progress bar and next arrow this way); written from its callers, no file held it.
 */
fun Modifier.visible(visible: Boolean): Modifier = alpha(if (visible) 1f else 0f)
