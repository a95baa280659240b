/*
 * Lays out items in a horizontal row and, after each scroll or layout, scales every visible child
 * by its distance from the horizontal center. The centered item is full size, and items further
 * off shrink down to 85%.
 */
package link.prirovex.mikanandroid.legacy.home.book_detail

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

class CenterZoomLayoutManager(context: Context) :
    LinearLayoutManager(context, HORIZONTAL, false) {

    companion object {
        private const val SHRINK_AMOUNT = 0.15f
        private const val SHRINK_DISTANCE = 0.1f
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        val mid = width / 2f
        val childCount = childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                // 拡大
                val child = getChildAt(i) as View
                val left = getDecoratedLeft(child)
                val right = getDecoratedRight(child)
                // Children fully outside the edges on the initial pass count as close to the center
                val distance = if ((right == 0 || left == width) && dx == 0) {
                    // This gives a scale just under 1, e.g. 0.997 when d1 is 50.
                    1f
                } else {
                    abs(mid - (left + right) / 2f)
                }
                // d1 is the shrink range, a tenth of half the width; with width 1000, d1 is 50, so
                // a child centered at 520 gets 1 - 20 * 0.15 / 50 = 0.94 and any child 50 or more
                // away gets 0.85.
                val d1 = SHRINK_DISTANCE * mid
                val scale = 1f - min(d1, distance) * SHRINK_AMOUNT / d1
                child.scaleX = scale
                child.scaleY = scale
            }
        }
        // Scales use positions after this dx is applied.
        return scrolled
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)
        scrollHorizontallyBy(0, recycler, state) // 初回の onScrolled
    }
}
