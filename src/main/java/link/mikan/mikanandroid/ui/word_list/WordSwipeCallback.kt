package link.mikan.mikanandroid.ui.word_list

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import link.mikan.mikanandroid.data.model.ScoreDetail
import link.mikan.mikanandroid.ui.home.menus.word_list.WordListAdapter

/** A swiped word row of the legacy word list goes to the adapter's onWordSwiped (written from LegacyWordListActivity). */
class WordSwipeCallback(private val context: Context, private val adapter: WordListAdapter) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        (adapter.getItem(viewHolder.adapterPosition) as? ScoreDetail)?.let { adapter.onWordSwiped(it) }
    }
}
