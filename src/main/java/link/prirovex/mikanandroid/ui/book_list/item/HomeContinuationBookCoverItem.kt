/*
 * Renders a horizontal, snapping carousel of books the user is continuing, with one card for each
 * book that has chapters. createViewHolder sets up the layout manager and snap helper once per
 * view holder. bind then installs the reused inner adapter, registers a scroll listener and fills
 * the adapter with cards. When scrolling stops, the listener records the first visible position
 * and that book's id, and passes the position to saveHeaderScrollPosition. unbind removes the
 * listener that bind registered, so bind must run before unbind.
 */
package link.prirovex.mikanandroid.ui.book_list.item

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.viewbinding.BindableItem
import com.xwray.groupie.viewbinding.GroupieViewHolder
import databinding.LayoutHomeContinuationBookCoverItemBinding
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.domain.model.BookOutline
import link.prirovex.mikanandroid.domain.model.Chapter
import util.Display
import items.HomeContinuationBookItem

class HomeContinuationBookCoverItem(
    private val books: List<BookOutline>,
    private var selectedCarouselPosition: Int,
    private val context: Context,
    private val navigateToBookDetail: (bookId: String, chapterId: String) -> Unit,
    private val saveHeaderScrollPosition: (Int) -> Unit,
    private val openDialog: (chapterId: String, bookId: String) -> Unit,
    private val chapterIds: List<String>?
) : BindableItem<LayoutHomeContinuationBookCoverItemBinding>(books.hashCode().toLong()) {
    /**
     * Each item instance has one inner adapter, created on first bind and reused by later binds,
     * so update diffs the new cards against those already shown.
     */
    private val adapter by lazy { GroupAdapter<com.xwray.groupie.GroupieViewHolder>() }

    private val snapHelper = LinearSnapHelper()

    private lateinit var scrollListener: RecyclerView.OnScrollListener
    /**
     * Only the scroll listener sets this, to the id of the book at the settled position. It stays
     * null until the user has scrolled this instance.
     */
    private var selectedChapterId: String? = null

    override fun bind(viewBinding: LayoutHomeContinuationBookCoverItemBinding, position: Int) {
        viewBinding.homeContinuationBookCoverList.adapter = adapter
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Falls back to 0 when the layout manager is not a LinearLayoutManager.
                    selectedCarouselPosition = (recyclerView.layoutManager as? LinearLayoutManager)
                        ?.findFirstVisibleItemPosition() ?: 0
                    selectedChapterId = books[selectedCarouselPosition].cover.book.id
                    saveHeaderScrollPosition(selectedCarouselPosition)
                }
            }
        }
        viewBinding.homeContinuationBookCoverList.addOnScrollListener(scrollListener)

        // Books with no chapters are dropped. For the rest, the card shows the chapter with the
        // highest studied number; for example, numbers 1, 3 and 2 give the chapter numbered 3.
        val continuationBookItems = books.mapNotNull { bookOutline ->
            bookOutline.chapters.sortedWith(ChapterComparator())
                .takeIf { chapter -> chapter.isNotEmpty() }
                ?.let { chapter ->
                    HomeContinuationBookItem(
                        bookOutline.cover.book,
                        chapter.first(),
                        context,
                        navigateToBookDetail,
                        openDialog,
                        chapterIds
                    )
                }
        }
        // Picks the recorded book's index if that book is still listed, the constructor's position
        // if nothing is recorded yet, and 0 if the recorded book is gone. For example, with ids a,
        // b, c and b recorded, the index is 1.
        val scrollIndex = books.indexOfFirst { it.cover.book.id == selectedChapterId }
        val index = if (scrollIndex != -1) scrollIndex
            else if (selectedChapterId == null) selectedCarouselPosition
            else 0
        viewBinding.homeContinuationBookCoverList.layoutManager?.scrollToPosition(index)
        adapter.update(continuationBookItems)
    }

    override fun initializeViewBinding(view: View): LayoutHomeContinuationBookCoverItemBinding {
        return LayoutHomeContinuationBookCoverItemBinding.bind(view)
    }

    override fun unbind(viewHolder: GroupieViewHolder<LayoutHomeContinuationBookCoverItemBinding>) {
        super.unbind(viewHolder)
        viewHolder.binding.homeContinuationBookCoverList.removeOnScrollListener(scrollListener)
    }

    /**
     * Both checks compare the books lists, so any change in the books makes a new item rather than
     * an updated one.
     */
    override fun isSameAs(other: Item<*>): Boolean {
        return other is HomeContinuationBookCoverItem && this.books == other.books
    }

    override fun hasSameContentAs(other: Item<*>): Boolean {
        return other is HomeContinuationBookCoverItem && this.books == other.books
    }

    override fun createViewHolder(itemView: View): GroupieViewHolder<LayoutHomeContinuationBookCoverItemBinding> {
        val viewHolder = super.createViewHolder(itemView)

        with(viewHolder.binding.homeContinuationBookCoverList) {
            layoutManager = object : LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            ){
                // Lays out one extra display width beyond the visible area, so neighbouring cards
                // are ready before they scroll in.
                override fun getExtraLayoutSpace(state: RecyclerView.State?): Int {
                    return Display.getDisplaySize(itemView.context).width
                }
            }

            snapHelper.attachToRecyclerView(this)
            scrollToPosition(selectedCarouselPosition)
        }

        return viewHolder
    }

    override fun getLayout(): Int {
        return R.layout.layout_home_continuation_book_cover_item
    }

    // Orders chapters by their studied chapter number, highest first.
    private class ChapterComparator<T> : Comparator<T> {
        /**
         * Because of the casts, T must be Chapter at run time; any other element type throws
         * ClassCastException.
         */
        override fun compare(a: T, b: T): Int = compareValues(
            (b as Chapter).studiedChapter.number,
            (a as Chapter).studiedChapter.number
        )
    }

    companion object
}
