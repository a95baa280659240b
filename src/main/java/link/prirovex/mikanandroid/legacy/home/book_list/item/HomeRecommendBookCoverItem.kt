/*
 * Shows a horizontally scrolling, snapping carousel of recommended book covers inside one list
 * row, built from at most the first three BookOutline entries, each paired with its first chapter.
 * createViewHolder sets up layout and snapping once per view holder. bind fills the inner adapter,
 * restores the scroll position and then calls HomeRecommendNotifier.onBooksBound. A scroll
 * listener stores the settled position and book id and reports the position through
 * saveHeaderScrollPosition, and u removes the listener that the latest bind added.
 */
package link.prirovex.mikanandroid.legacy.home.book_list.item

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.n_2

import bookcover.HomeRecommendBookCoverCarouselItem

import databinding.LayoutHomeRecommendBookCoverItemBinding

import groupie.GroupAdapter
import groupie.Item

import viewbinding.BindableItem
import viewbinding.GroupieViewHolder

import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.domain.model.BookOutline

import notifier.HomeRecommendNotifier

import util.Display

/**
 * Equal book lists give equal stable ids, because the id is derived from books.hashCode().
 */
class HomeRecommendBookCoverItem(
    private val books: List<BookOutline>,
    private var selectedCarouselPosition: Int,
    private val context: Context,
    private val navigateToBookDetail: (id: String) -> Unit,
    private val saveHeaderScrollPosition: (position: Int) -> Unit,
    private val openDialog: (title: String, message: String) -> Unit,
    private val bookIds: List<String>?,
) : BindableItem<LayoutHomeRecommendBookCoverItemBinding>(books.hashCode().toLong()) {
    companion object;

    /**
     * One inner adapter per item instance, created lazily and reused across binds.
     */
    private val adapter by lazy { GroupAdapter<groupie.GroupieViewHolder>() }
    private lateinit var scrollListener: RecyclerView.OnScrollListener
    /**
     * Null until the first settled scroll; it lets bind follow a book by id rather than by index.
     */
    private var selectedBookId: String? = null
    private val snapHelper = n_2()

    override fun bind(viewBinding: LayoutHomeRecommendBookCoverItemBinding, position: Int) {
        with(viewBinding) {
            homeRecommendBookCoverList.adapter = adapter
            // Replaced on every bind; the field keeps the newest listener so that u can remove it.
            scrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // A layout manager that is absent or not a LinearLayoutManager yields 0;
                        // the result indexes books directly.
                        selectedCarouselPosition =
                            (recyclerView.layoutManager as? LinearLayoutManager)?.u2() ?: 0
                        selectedBookId = books[selectedCarouselPosition].summary.book.id
                        saveHeaderScrollPosition(selectedCarouselPosition)
                    }
                }
            }
            homeRecommendBookCoverList.addOnScrollListener(scrollListener)

            // Only the first three books become carousel items, and chapters.first() takes the
            // first chapter unsorted, throwing on an empty list; books itself is not trimmed, so
            // the listener and targetIndex index the full list.
            val items = books.take(3).map { bookOutline ->
                HomeRecommendBookCoverCarouselItem(
                    book = bookOutline.summary.book,
                    chapter = bookOutline.chapters.first(),
                    context = context,
                    navigateToBookDetail = navigateToBookDetail,
                    openDialog = openDialog,
                    bookIds = bookIds
                )
            }

            // Return to the previously selected book; without one, fall back to the saved carousel position
            val targetIndex = books.indexOfFirst { it.summary.book.id == selectedBookId }
                .takeIf { it != -1 }
                ?: if (selectedBookId == null) selectedCarouselPosition else 0

            // Example: a recorded id found at index 1 gives 1; nothing recorded with saved
            // position 0 gives 0; an id no longer in books gives 0.
            homeRecommendBookCoverList.layoutManager?.S1(targetIndex)

            adapter.r0(items)
            // Called once per bind, after the new items are handed to the adapter.
            HomeRecommendNotifier.onBooksBound()
        }
    }

    override fun initializeViewBinding(view: View): LayoutHomeRecommendBookCoverItemBinding {
        return LayoutHomeRecommendBookCoverItemBinding.bind(view)
    }

    /**
     * Calls the superclass first, then takes the listener from the latest bind off the inner list.
     */
    override fun u(viewHolder: GroupieViewHolder<LayoutHomeRecommendBookCoverItemBinding>) {
        super.u(viewHolder)
        viewHolder.binding.homeRecommendBookCoverList.removeOnScrollListener(scrollListener)
    }

    /**
     * Element-wise list equality; an item of another type makes the right side null, so the result
     * is false.
     */
    override fun n(other: Item<*>): Boolean {
        return books == (other as? HomeRecommendBookCoverItem)?.books
    }

    /**
     * Same test as n, written with an explicit type check.
     */
    override fun r(other: Item<*>): Boolean {
        if (other !is HomeRecommendBookCoverItem) {
            return false
        }
        return books == other.books
    }

    /**
     * Runs once per view holder, before the first bind, so the layout manager exists by the time
     * bind calls S1 on it.
     */
    override fun createViewHolder(itemView: View): GroupieViewHolder<LayoutHomeRecommendBookCoverItemBinding> {
        return super.createViewHolder(itemView).apply {
            with(binding.homeRecommendBookCoverList) {
                layoutManager =
                    object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                        // Lays out an extra display width beyond the visible area, so neighbouring
                        // covers are ready before they scroll into view.
                        override fun getExtraLayoutSpace(state: RecyclerView.State?): Int {
                            return Display.getDisplaySize(itemView.context).width
                        }
                    }
                snapHelper.attachToRecyclerView(this)
                scrollToPosition(selectedCarouselPosition)
            }
        }
    }

    override fun k(): Int {
        return R.layout.layout_home_recommend_book_cover_item
    }
}
