package link.prirovex.mikanandroid.legacy.ui.word_list

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import link.prirovex.mikanandroid.legacy.ui.home.menus.word_list.WordListAdapter

/** A word row swiped aside is checked or unchecked as remembered, as its check box is (written from the Realm-era rank-up result). */
class WordListSwipeCallback(private val context: Context, private val adapter: WordListAdapter) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (adapter.wordAt(viewHolder.adapterPosition) == null) 0 else super.getSwipeDirs(recyclerView, viewHolder)

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.toggleRemembered(viewHolder.adapterPosition)
    }
}
