package link.prirovex.mikanandroid.ui.learn.card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * Moves a SwipeDeck child to the end so it draws above its siblings. clipChildren is off so
 * dragged cards can draw past the bounds.
 */
class SwipeFrameLayout(context: Context?, attributeSet: AttributeSet?) : FrameLayout(context!!, attributeSet) {
    init {
        this.clipChildren = false
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val childCount = childCount
        val arrayList = ArrayList<View>()
        var view: View? = null
        if (childCount > 0) {
            var i = 0
            while (true) {
                val i2 = i + 1
                val childAt = getChildAt(i)
                if (childAt is SwipeDeck) {
                    view = getChildAt(i)
                } else {
                    arrayList.add(childAt)
                }
                if (i2 >= childCount) {
                    break
                }
                i = i2
            }
        }
        removeAllViews()
        removeAllViewsInLayout()
        val it = arrayList.iterator()
        while (it.hasNext()) {
            val next = it.next()
            // addViewInLayout re-adds the children without requesting layout. requestLayout is
            // called once at the end.
            addViewInLayout(next, -1, next.layoutParams, true)
        }
        if (view != null) {
            addViewInLayout(view, -1, view.layoutParams, true)
        }
        invalidate()
        requestLayout()
    }
}
