/*
 * Draws a node's own content only when enabled is true. When it is false, drawContent is skipped,
 * so that content stays blank.
 */
package app.drawing

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

fun Modifier.drawWithOptionalContent(enabled: Boolean): Modifier =
  this.drawWithContent { drawContentIf(enabled) }

private fun ContentDrawScope.drawContentIf(enabled: Boolean) {
  if (enabled) drawContent()
}
