/*
 * Lays out children left to right and wraps to a new row when the next child would overrun the
 * width, then stacks the rows with vertical spacing and aligns each row horizontally. A remembered
 * MeasurePolicy measures each child, groups the placeables into PlaceableRowMeasure rows built
 * with the horizontal gap, and sums the row heights. placeRows then positions the rows using their
 * width and height. The policy is rebuilt only when the spacing or alignment arguments change.
 */
package app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.offset
import androidx.compose.ui.util.fastForEach
import kotlin.math.roundToInt

@Composable
fun FlowRow(
    horizontalSpacing: Dp = 0.dp,
    verticalSpacing: Dp = 0.dp,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    content: @Composable () -> Unit,
) {
    val measurePolicy =
        remember(horizontalSpacing, verticalSpacing, horizontalAlignment) {
            object : MeasurePolicy {
                override fun MeasureScope.measure(
                    measurables: List<Measurable>,
                    constraints: Constraints
                ): MeasureResult {
                    val spaceP = horizontalSpacing.toPx().roundToInt()
                    val verticalSpaceP = verticalSpacing.toPx().roundToInt()
                    var currentRow = mutableListOf<Placeable>()
                    val rows = mutableListOf<PlaceableRowMeasure>()
                    var remainingSpace = constraints

                    measurables.fastForEach { measurable ->
                        val itemPlaceable = measurable.measure(Constraints())

                        // Start a new row when the item no longer fits into the remaining width
                        if (remainingSpace.minWidth > itemPlaceable.width
                            || itemPlaceable.width > remainingSpace.maxWidth
                        ) {
                            rows.add(PlaceableRowMeasure(currentRow, spaceP))
                            currentRow = mutableListOf<Placeable>()
                            remainingSpace = constraints
                        }

                        // Shrinks the remaining width by the item plus one gap. For example, with
                        // maxWidth 300, gap 8 and three 100-wide items, 192 remains after the
                        // first and 84 after the second, so the third wraps.
                        remainingSpace =
                            remainingSpace.offset(
                                horizontal = -(itemPlaceable.width + spaceP)
                            )

                        currentRow.add(itemPlaceable)
                    }

                    // The loop only closes a row when a later item overflows, so the last group
                    // has to be added here.
                    rows.add(PlaceableRowMeasure(currentRow, spaceP))

                    // For example, two 40px rows with an 8px vertical gap give 88, which is capped
                    // at the parent's maxHeight.
                    val totalHeight =
                        (rows.sumOf { it.height }
                            .let { it + ((rows.size - 1) * verticalSpaceP) })
                            .coerceAtMost(constraints.maxHeight)

                    return layout(constraints.maxWidth, totalHeight) {
                        placeRows(
                            rows,
                            horizontalAlignment,
                            constraints.maxWidth,
                            layoutDirection,
                            verticalSpaceP,
                            spaceP
                        )
                    }
                }

                private fun Placeable.PlacementScope.placeRows(
                    rows: List<PlaceableRowMeasure>,
                    horizontalAlignment: Alignment.Horizontal,
                    maxWidth: Int,
                    layoutDirection: LayoutDirection,
                    verticalSpaceDp: Int,
                    spaceDp: Int,
                ) {
                    var top = 0
                    rows.fastForEach { row ->
                        var left = horizontalAlignment.align(row.width, maxWidth, layoutDirection)
                        row.placeables.fastForEach { placeable ->
                            placeable.place(left, top)
                            // The gap after the last item in a row is never used, because the next
                            // row resets left.
                            left += placeable.width + spaceDp
                        }
                        top += row.height + verticalSpaceDp
                    }
                }
            }
        }


    Layout(
        content = content,
        modifier = Modifier,
        measurePolicy = measurePolicy
    )
}
