package app.ui.components

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.window.PopupPositionProvider

internal data class DropdownMenuPositionProvider(
    val menuVerticalMargin: Dp,
    val contentOffset: DpOffset,
    private val density: Density,
    private val onPositionCalculated: (IntRect, IntRect) -> Unit
): PopupPositionProvider {

    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset {
        // The min margin above and below the menu, relative to the screen.
        val verticalMargin = with(density) { menuVerticalMargin.roundToPx() }
        // The content offset specified using the dropdown offset parameter.
        val contentOffsetX = with(density) { contentOffset.x.roundToPx() }
        val contentOffsetY = with(density) { contentOffset.y.roundToPx() }

        // Compute horizontal position.
        val toRight = anchorBounds.left + contentOffsetX
        // Right-aligns the popup with the anchor's right edge; e.g. anchor right 300, width 120,
        // offset 0 gives x 180.
        val toLeft = anchorBounds.right - contentOffsetX - popupContentSize.width
        val toDisplayRight = windowSize.width - popupContentSize.width
        val toDisplayLeft = 0
        val x =
            if (layoutDirection == LayoutDirection.Ltr) {
                // Candidates are tried in order and the first that fits fully inside the window
                // wins; if none fit, toLeft is used.
                sequenceOf(
                    toRight,
                    toLeft,
                    // If the anchor gets outside of the window on the left, we want to position
                    // toDisplayLeft for proximity to the anchor. Otherwise, toDisplayRight.
                    if (anchorBounds.left < toDisplayLeft) toDisplayLeft else toDisplayRight
                )
            } else {
                sequenceOf(
                    toLeft,
                    toRight,
                    // If the anchor gets outside of the window on the right, we want to position
                    // toDisplayRight for proximity to the anchor. Otherwise, toDisplayLeft.
                    if (anchorBounds.right > windowSize.width) toDisplayRight else toDisplayLeft
                )
            }.firstOrNull {
                // A candidate fits only if both popup edges lie within the window; a popup wider
                // than the window fails every test.
                it >= 0 && it + popupContentSize.width <= windowSize.width
            } ?: toLeft

        // Compute vertical position.
        val toBottom = maxOf(anchorBounds.bottom + contentOffsetY, verticalMargin)
        // The offset is subtracted here so a positive y offset moves the popup away from the
        // anchor in both directions.
        val toTop =
            anchorBounds.top - contentOffsetY - popupContentSize.height
        // Centred on the anchor's top edge, used when neither below nor above leaves the margin
        // free.
        val toCenter = anchorBounds.top - popupContentSize.height / 2
        val toDisplayBottom = windowSize.height - popupContentSize.height - verticalMargin
        val y = sequenceOf(
            toBottom,
            toTop,
            toCenter,
            toDisplayBottom
        ).firstOrNull {
            // The margin is required at both top and bottom; if nothing satisfies it, the popup
            // opens above the anchor even if clipped.
            it >= verticalMargin &&
                    it + popupContentSize.height <= windowSize.height - verticalMargin
        } ?: toTop

        // Reports the anchor and the final popup rectangle in window pixels, e.g. for drawing a
        // transform origin.
        onPositionCalculated(anchorBounds,
            IntRect(
                left = x,
                top = y,
                right = x + popupContentSize.width,
                bottom = y + popupContentSize.height,
            )
        )
        return IntOffset(x, y)
    }
}
