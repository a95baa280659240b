/*
 * Bundles what is needed to draw one word chip: its choice state, text layout, size, original
 * top-left position and animation or drag flags.
 */
package app.binding

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.text.TextLayoutResult

internal data class DrawWordInfo(
  val wordState: WordOrderChoiceState = WordOrderChoiceState(),
  val textLayoutResult: TextLayoutResult? = null,
  val chipSize: Size = Size.Zero,
  val originalTopLeft: Offset = Offset.Zero,
  val isInAnimation: Boolean = false,
  val isInDrag: Boolean = false
) {
  /**
   * Computed once per instance from originalTopLeft and chipSize, so a copy with new values
   * recomputes it.
   */
  val chipBounds: Rect = Rect(originalTopLeft, chipSize)
  // Left half of the chip
  val centerBounds: Rect = Rect(originalTopLeft, chipSize.copy(width = chipSize.width / 2f))
}
