package app.animation

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.ui.unit.Density

/**
 * Calculates the offset of an [item] of a lazy list from its desired position in the layout.
 *
 * @param layoutInfo The [LazyListLayoutInfo] of the layout.
 * @param item The [LazyListItemInfo] of the item.
 * @param positionInLayout A lambda function that calculates the position of the item within the layout. It takes the density, the animation container size, and the item size as input and returns the calculated position.
 * @return The calculated offset of the item as a Float.
 */
internal fun Density.calculateItemOffset(
    layoutInfo: LazyListLayoutInfo,
    item: LazyListItemInfo,
    positionInLayout: (
        density: Density,
        animationContainerSize: Float,
        itemSize: Float,
    ) -> Float,
): Float {
    // The size of the lazy container where the items are placed.
    val lazyContainerSize =
        (layoutInfo.mainAxisSize - layoutInfo.beforeContentPadding - layoutInfo.afterContentPadding)
    // positionInLayout gets this reduced size rather than the full main-axis size. For example,
    // mainAxisSize 1000 with beforeContentPadding 40 and afterContentPadding 60 gives 900.
    val sizeForPositionInLayout = lazyContainerSize.toFloat()
    // If positionInLayout returns 400 for this item and offset is 450, the offset returned is 50.
    val itemSize = item.size.toFloat()
    // The calculated position of the item within the layout.
    val positionInLayout = positionInLayout(this, sizeForPositionInLayout, itemSize)
    // The offset of the item from its calculated position.
    return item.offset - positionInLayout
}

/**
 * Returns the main axis size of the given [LazyListLayoutInfo].
 * The main axis is the axis along which the lazy layout scrolls.
 * For a vertical layout (Orientation.Vertical), the main axis size is the height.
 * For any other layout, the main axis size is the width.
 */
private val LazyListLayoutInfo.mainAxisSize: Int
    get() = if (orientation == Orientation.Vertical) {
        // Vertical lists measure along height; every other orientation measures along width.
        viewportSize.height
    } else {
        viewportSize.width
    }
