/*
 * Sets item offsets so that the outer edges of a grid get the left, top, right and bottom values,
 * each defaulting to spacing. Inner sides get spacing / 2, so two neighbours together make one
 * full spacing gap. Span count comes from a GridLayoutManager, or is 1 for any other layout
 * manager. First-row and last-row tests are based on adapter positions. Vertical orientation picks
 * left and right by column and top and bottom by row. Horizontal orientation fixes top and bottom
 * and picks left and right from the row tests.
 */
package ui.places

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * アイテムデコレータークラス。
 */
class GridSpacingItemDecoration(
    private val spacing: Int = 0,
    private val left: Int = spacing,
    private val top: Int = spacing,
    private val right: Int = spacing,
    private val bottom: Int = spacing,
    /**
     * Direction of layout. Defaults to [RecyclerView.VERTICAL].
     */
    @RecyclerView.Orientation private val orientation: Int = RecyclerView.VERTICAL,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The base call zeroes outRect. Both orientation branches then assign all four sides.
        super.getItemOffsets(outRect, view, parent, state)
        when (orientation) {
            RecyclerView.HORIZONTAL -> {
                outRect.top = top
                outRect.bottom = bottom
                when {
                    // In a single row every item is both first and last, so it gets the outer
                    // values on both sides.
                    isFirstRow(view, parent) && isLastRow(view, parent) -> {
                        outRect.left = left
                        outRect.right = right
                    }

                    isFirstRow(view, parent) -> {
                        outRect.left = left
                        outRect.right = spacing / 2
                    }

                    isLastRow(view, parent) -> {
                        outRect.left = spacing / 2
                        outRect.right = right
                    }

                    else -> {
                        outRect.left = spacing / 2
                        outRect.right = spacing / 2
                    }
                }
            }

            RecyclerView.VERTICAL -> {
                // The column is position % spanCount. With 3 spans and spacing 16, position 4 is
                // column 1 and gets 8 on both sides, and position 5 is column 2 and gets the right
                // value on its right side.
                outRect.left = if (parent.getChildAdapterPosition(view) % getSpanCount2(parent) == 0) left else spacing / 2
                outRect.right = if (parent.getChildAdapterPosition(view) % getSpanCount2(parent) == getSpanCount2(parent) - 1) right else spacing / 2
                when {
                    isFirstRow(view, parent) && isLastRow(view, parent) -> {
                        outRect.top = top
                        outRect.bottom = bottom
                    }

                    isFirstRow(view, parent) -> {
                        outRect.top = top
                        outRect.bottom = spacing / 2
                    }

                    isLastRow(view, parent) -> {
                        outRect.top = spacing / 2
                        outRect.bottom = bottom
                    }

                    else -> {
                        outRect.top = spacing / 2
                        outRect.bottom = spacing / 2
                    }
                }
            }
        }
    }

    /**
     * Any layout manager that is not a GridLayoutManager counts as one span, which makes every
     * item its own row.
     */
    private fun getSpanCount2(parent: RecyclerView): Int {
        val layoutManager = parent.layoutManager
        var spanCount = 1
        if (layoutManager is GridLayoutManager) {
            spanCount = layoutManager.spanCount
        }
        return spanCount
    }

    private fun isFirstRow(view: View, parent: RecyclerView): Boolean =
        parent.getChildAdapterPosition(view) < getSpanCount2(parent)

    /**
     * lastItemCount is the size of the final row. With 7 items and 3 spans, 7 % 3 = 1, so only
     * position 6 is in the last row. With 6 items, the remainder 0 becomes 3, so positions 3 to 5
     * are in the last row. A non-null adapter is required.
     */
    private fun isLastRow(view: View, parent: RecyclerView): Boolean {
        val lastItemCount = when {
            parent.adapter!!.itemCount % getSpanCount2(parent) == 0 -> getSpanCount2(parent)
            else -> parent.adapter!!.itemCount % getSpanCount2(parent)
        }
        return parent.getChildAdapterPosition(view) >= (parent.adapter!!.itemCount - lastItemCount)
    }

    companion object
}
