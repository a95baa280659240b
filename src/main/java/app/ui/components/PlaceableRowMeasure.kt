/*
 * Holds the measured placeables of a row and derives its size. The width is the sum of the item
 * widths plus the spacing between items, and the height is the tallest item. Each value is
 * computed on its first read.
 */
package app.ui.components

import androidx.compose.ui.layout.Placeable

/**
 * Row の配置結果を保持する。
 * width / height を外からも参照できるようにする。
 */
internal class PlaceableRowMeasure(
    val placeables: List<Placeable>,
    private val spacing: Int
) {
    /**
     * Not synchronized, so read it from one thread.
     */
    val width: Int by lazy(LazyThreadSafetyMode.NONE) { totalWidth() }
    val height: Int by lazy(LazyThreadSafetyMode.NONE) { maxHeight() }

    private fun maxHeight(): Int {
        return placeables.maxOfOrNull { it.height } ?: 0
    }

    private fun totalWidth(): Int {
        val widthSum = placeables.sumOf { it.width }
        // Two items 30 and 40 wide with spacing 8 give 78. An empty list gives 0.
        return widthSum + spacing * (placeables.size - 1).coerceAtLeast(0)
    }
}
