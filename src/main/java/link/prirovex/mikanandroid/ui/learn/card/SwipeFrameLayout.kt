/*
 * Reorders the inflated children so that any SwipeDeck is added back last and is drawn above the
 * other views, which keep their order. clipChildren is false so a dragged card can be drawn
 * outside its parent's bounds.
 */
package link.prirovex.mikanandroid.ui.learn.card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class SwipeFrameLayout(context: Context?, attributeSet: AttributeSet?) : FrameLayout(context!!, attributeSet) {
    init {
        this.clipChildren = false
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val childCount = childCount
        val otherChildren = ArrayList<View>()
        var view: View? = null
        if (childCount > 0) {
            var i = 0
            while (true) {
                val nextIndex = i + 1
                val childAt = getChildAt(i)
                // The variable is overwritten on each match, so if there are several decks only
                // the last one is added back.
                if (childAt is SwipeDeck) {
                    view = getChildAt(i)
                } else {
                    otherChildren.add(childAt)
                }
                if (nextIndex >= childCount) {
                    break
                }
                i = nextIndex
            }
        }
        removeAllViews()
        removeAllViewsInLayout()
        val iterator = otherChildren.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            addViewInLayout(next, -1, next.layoutParams, true)
        }
        // Adding the deck after the others puts it last in drawing and touch order.
        if (view != null) {
            addViewInLayout(view, -1, view.layoutParams, true)
        }
        invalidate()
        requestLayout()
    }
}
