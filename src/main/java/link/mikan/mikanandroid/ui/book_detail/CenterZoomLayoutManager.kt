/*
 * Lays out a list so that items shrink the farther they sit from the horizontal center. After
 * every layout and every horizontal scroll, each attached child is rescaled by the distance of its
 * center from the view's midpoint. That distance is capped at a tenth of half the width, so scales
 * range from 0.85 to 1.
 */
package link.mikan.mikanandroid.ui.book_detail

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

class CenterZoomLayoutManager protected constructor() : LinearLayoutManager(null) {
    companion object {
        private const val SHRINK_AMONUT = 0.15f
        private const val DISTANCE_TO_BIG_SCALE = 0.1f
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        // A zero-length scroll applies the scaling right after layout, before any user scroll.
        scrollHorizontallyBy(0, recycler, state)
    }

    // Shrinks each child according to its distance from the horizontal center.
    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        val midpoint = width / 2f
        val d0 = DISTANCE_TO_BIG_SCALE * midpoint
        for (i in 0 until childCount) {
            val child = getChildAt(i) as View
            val childRight = getDecoratedRight(child)
            val childLeft = getDecoratedLeft(child)
            val first: Boolean = childRight != width && childLeft != 0
            // When not scrolling, a child touching either edge gets a fixed distance of 1, so it
            // stays almost at full size.
            val d1 = if (first || dx != 0) {
                abs(midpoint - (childLeft + childRight) / 2f)
            } else {
                1f
            }
            // With a width of 1000, the midpoint is 500 and d0 is 50. A child centered at 525 has
            // d1 of 25, giving 1 - 0.15*25/50 = 0.925. Any d1 of 50 or more gives 0.85.
            val scale = 1 - SHRINK_AMONUT * min(d1, d0) / d0
            child.scaleX = scale
            child.scaleY = scale
        }
        // The scales are computed from the positions after this scroll's dx is applied.
        return scrolled
    }
}
