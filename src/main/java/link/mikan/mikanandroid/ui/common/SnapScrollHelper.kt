package link.mikan.mikanandroid.ui.common

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal carousel that snaps its items to the centre (written from its caller, the book detail): when a scroll
 * settles on an item other than the last one snapped, its position is handed on; scrollTo brings a position to the
 * centre. Attaching takes over from a helper attached to the list before.
 */
class SnapScrollHelper(private val onSnap: (Int) -> Unit) : LinearSnapHelper() {
    private var recyclerView: RecyclerView? = null
    private var snapped = RecyclerView.NO_POSITION
    private val listener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return
            val view = recyclerView.layoutManager?.let { findSnapView(it) } ?: return
            val position = recyclerView.getChildAdapterPosition(view)
            if (position != RecyclerView.NO_POSITION && position != snapped) {
                snapped = position
                onSnap(position)
            }
        }
    }

    fun attach(recyclerView: RecyclerView) {
        (recyclerView.getTag(TAG_KEY) as? SnapScrollHelper)?.detach()
        recyclerView.onFlingListener = null
        attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(listener)
        recyclerView.setTag(TAG_KEY, this)
        this.recyclerView = recyclerView
    }

    private fun detach() {
        recyclerView?.removeOnScrollListener(listener)
        attachToRecyclerView(null)
    }

    fun scrollTo(position: Int, smooth: Boolean) {
        snapped = position
        val list = recyclerView ?: return
        if (smooth) list.smoothScrollToPosition(position) else list.scrollToPosition(position)
    }

    private companion object {
        val TAG_KEY = link.mikan.mikanandroid.R.id.book_detail_chapter_recycler_view
    }
}
