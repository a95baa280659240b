/*
 * Holds immutable drawing state for one word card, keyed by wordId: position, rotation, scale and
 * display flags.
 */
package app.learn.card

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntOffset

internal data class WordCardDrawInfo(
    val wordId: String,
    val initialOffset: IntOffset,
    val offset: IntOffset = initialOffset,
    val degrees: Float,
    val scale: Float,
    val foreground: Color? = null,
    val showMeaning: Boolean = false,
)
