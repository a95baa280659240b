/*
 * Shows a horizontally scrolling, snapping carousel of book covers inside one list row, with one
 * carousel entry per BookOutline paired with its chapter that has the latest studiedAt.
 * createViewHolder sets up the horizontal layout manager and snapping once per view holder. bind
 * then fills the inner adapter and restores the scroll position each time the row is bound. A
 * scroll listener records the position and book id whenever scrolling settles and reports the
 * position through saveHeaderScrollPosition, and u removes that listener again. The selected
 * position and book id live on the item instance, so they survive rebinds of the same item.
 */
package link.prirovex.mikanandroid.legacy.home.book_list.item

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.n_2

import bookcover.HomeContinuationBookCoverCarouselItem

import databinding.LayoutHomeContinuationBookCoverItemBinding

import groupie.GroupAdapter
import groupie.Item

import viewbinding.BindableItem
import viewbinding.GroupieViewHolder

import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.domain.model.BookOutline
import link.prirovex.mikanandroid.legacy.domain.model.Chapter

import util.Display

/**
 * The row's stable id comes from the hash of books, so two items built from equal book lists share
 * an id.
 */
class HomeContinuationBookCoverItem(
    private val books: List<BookOutline>,
    private var selectedCarouselPosition: Int,
    private val context: Context,
    private val navigateToBookDetail: (id: String) -> Unit,
    private val saveHeaderScrollPosition: (position: Int) -> Unit,
    private val openDialog: (title: String, message: String) -> Unit,
    private val bookIds: List<String>?,
) : BindableItem<LayoutHomeContinuationBookCoverItemBinding>(books.hashCode().toLong()) {
    companion object;

    /**
     * Created on first use and kept for the life of this item, so every bind hands fresh carousel
     * items to the same inner adapter.
     */
    private val adapter by lazy { GroupAdapter<groupie.GroupieViewHolder>() }
    private lateinit var scrollListener: RecyclerView.OnScrollListener
    /**
     * Stays null until scrolling first settles; bind uses it to find the same book again even if
     * its index in books has moved.
     */
    private var selectedBookId: String? = null
    private val snapHelper = n_2()

    override fun bind(viewBinding: LayoutHomeContinuationBookCoverItemBinding, position: Int) {
        with(viewBinding) {
            homeContinuationBookCoverList.adapter = adapter
            // A new listener is built on every bind and kept in this field so that u can later
            // remove that same instance.
            scrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Falls back to 0 when the layout manager is missing or is not a
                        // LinearLayoutManager; the value then indexes books, so it has to lie
                        // inside that list.
                        selectedCarouselPosition =
                            (recyclerView.layoutManager as? LinearLayoutManager)?.u2() ?: 0
                        selectedBookId = books[selectedCarouselPosition].summary.book.id
                        saveHeaderScrollPosition(selectedCarouselPosition)
                    }
                }
            }
            homeContinuationBookCoverList.addOnScrollListener(scrollListener)

            // chapters must be non-empty, because first() throws NoSuchElementException on an
            // empty list; StudiedAtComparator puts the chapter with the latest studiedAt first.
            val items = books.map { bookOutline ->
                HomeContinuationBookCoverCarouselItem(
                    book = bookOutline.summary.book,
                    chapter = bookOutline.chapters.sortedWith(StudiedAtComparator()).first(),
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

            // Worked cases for targetIndex: with no id recorded yet and saved position 2 it is 2;
            // a recorded id found at index 4 gives 4; a recorded id no longer in books gives 0.
            homeContinuationBookCoverList.layoutManager?.S1(targetIndex)

            adapter.r0(items)
        }
    }

    override fun initializeViewBinding(view: View): LayoutHomeContinuationBookCoverItemBinding {
        return LayoutHomeContinuationBookCoverItemBinding.bind(view)
    }

    /**
     * Removes the listener stored by the latest bind from the inner list, after the superclass
     * call.
     */
    override fun u(viewHolder: GroupieViewHolder<LayoutHomeContinuationBookCoverItemBinding>) {
        super.u(viewHolder)
        viewHolder.binding.homeContinuationBookCoverList.removeOnScrollListener(scrollListener)
    }

    /**
     * Compares book lists by element equality; the safe cast turns any other item type into a
     * comparison with null, which is false because books is never null.
     */
    override fun n(other: Item<*>): Boolean {
        return books == (other as? HomeContinuationBookCoverItem)?.books
    }

    /**
     * Same book-list test as n, but with an explicit type check in place of the safe cast.
     */
    override fun r(other: Item<*>): Boolean {
        if (other !is HomeContinuationBookCoverItem) {
            return false
        }
        return books == other.books
    }

    /**
     * Runs once per view holder, before any bind: it installs the horizontal layout manager,
     * attaches the snap helper and jumps to the position held in selectedCarouselPosition at that
     * moment.
     */
    override fun createViewHolder(itemView: View): GroupieViewHolder<LayoutHomeContinuationBookCoverItemBinding> {
        return super.createViewHolder(itemView).apply {
            with(binding.homeContinuationBookCoverList) {
                layoutManager =
                    object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                        // Requests one display width of extra off-screen layout, so the covers
                        // next to the visible one are already laid out when scrolling starts.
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
        return R.layout.layout_home_continuation_book_cover_item
    }
}

// Orders chapters so that the most recently studied one comes first
private class StudiedAtComparator<T> : Comparator<T> {
    /**
     * Reversed arguments make the order descending: for studiedAt 5 and 9, compare(chapter5,
     * chapter9) returns compareValues(9, 5) > 0, so the 9 chapter sorts first; compareValues
     * treats null as smallest, so a null studiedAt sorts last. Both arguments are cast to Chapter,
     * so T must be Chapter.
     */
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o2 as Chapter).progress.studiedAt, (o1 as Chapter).progress.studiedAt)
    }
}
