/*
 * Lays out children in a horizontal row and shrinks each one the farther its center sits from the
 * list's center, reapplying the scale after every scroll and every layout pass.
 */
package link.mikan.mikanandroid.home.book_detail

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

class CenterZoomLayoutManager(context: Context) : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        val rvCenterX = width / 2.0f
        // Full shrink is reached at a tenth of half the width: with width 1000, that range is
        // 50px, so a child 25px off center scales to 1 - 25 * 0.15 / 50 = 0.925, and any child
        // 50px or more off scales to 0.85.
        val zoomRange = 0.1f
        val zoom = 0.15f
        for (i in 0 until childCount) {
            val viewCenter = getChildAt(i) as View
            val viewLeft = getDecoratedLeft(viewCenter)
            val viewRight = getDecoratedRight(viewCenter)
            // On a zero-distance pass, a child whose right edge is at 0 or whose left edge is at
            // the width gets distance 1, giving a scale of about 0.997.
            val viewCenterX = when {
                ((viewRight == 0 || viewLeft == width) && dx == 0) -> 1f
                else -> abs(rvCenterX - (viewLeft + viewRight) / 2.0f)
            }
            // Children shrink by up to `zoom` as they move away from the horizontal center
            viewCenter.scaleX = 1 - min((rvCenterX * zoomRange), viewCenterX) * zoom / (rvCenterX * zoomRange)
            viewCenter.scaleY = 1 - min((rvCenterX * zoomRange), viewCenterX) * zoom / (rvCenterX * zoomRange)
        }
        return scrolled
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)
        // A zero dx moves nothing but applies the scales to the freshly laid-out children.
        scrollHorizontallyBy(0, recycler, state)
    }

    companion object
}
