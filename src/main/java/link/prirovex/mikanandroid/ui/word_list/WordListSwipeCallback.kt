package link.prirovex.mikanandroid.ui.word_list

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** A sideways swipe on a word of the user's own book turns its check over (written from WordListActivity). */
class WordListSwipeCallback(private val context: Context, private val adapter: WordAdapter) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        adapter.onWordSelect(adapter.wordAt(position))
        adapter.notifyItemChanged(position)
    }
}
