package link.mikan.mikanandroid.legacy.ui.speaking

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** Swiping a word's row of the speaking result marks it studied, as its check box does (written from the result). */
class WordSwipeCallback(private val context: Context, private val adapter: WordListAdapter) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (adapter.wordAt(viewHolder.adapterPosition) == null) 0 else super.getSwipeDirs(recyclerView, viewHolder)

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.wordAt(viewHolder.adapterPosition)?.let { adapter.onCheckBoxClicked(it) }
        adapter.notifyItemChanged(viewHolder.adapterPosition)
    }
}
