/*
 * Shows a horizontal row of recommended book covers for at most the first three books, each paired
 * with the first chapter in its list. h sets a horizontal LinearLayoutManager, attaches snapHelper
 * and scrolls to currentIndex. Each call to v attaches the adapter, registers an idle-scroll
 * listener, restores the position and calls the impression tracker. The listener records the
 * settled index and its book id and reports the index through saveHeaderScrollPosition. u removes
 * the most recently registered listener.
 */
package link.mikan.mikanandroid.home.book_list.item

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.o
import g.i.a.d
import g.i.a.g_2
import g.i.a.h_2
import g.i.a.k.a
import g.i.a.k.b
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.databinding.LayoutHomeRecommendBookCoverItemBinding
import link.mikan.mikanandroid.domain.model.BookOutline
import link.mikan.mikanandroid.infra.analytics.tracker.ImpressionTracker
import link.mikan.mikanandroid.utils.LayoutConfigs

/**
 * Equal book lists hand the base equal hash values.
 */
class HomeRecommendBookCoverItem(
    private val books: List<BookOutline>,
    private var currentIndex: Int,
    private val context: Context,
    private val navigateToBookDetail: (String) -> Unit,
    private val saveHeaderScrollPosition: (Int) -> Unit,
    private val openDialog: (bookId: String, content: String) -> Unit,
    private val dialogTitles: List<String>?
) : a<LayoutHomeRecommendBookCoverItemBinding>(
    books.hashCode()
){
    /**
     * Stays null until scrolling first settles, and then survives later calls to v on this item.
     */
    private var selectedBookId: String? = null

    private val adapter by lazy { d<g_2>() }
    private val snapHelper = o()

    /**
     * Holds only the latest listener from v for u to remove; reading it before any call to v
     * throws.
     */
    private lateinit var scrollListener: RecyclerView.OnScrollListener

    override fun v(viewBinding: LayoutHomeRecommendBookCoverItemBinding, position: Int) {

        viewBinding.homeRecommendBookCoverList.adapter = adapter

        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A cast to anything but LinearLayoutManager yields null, so the index falls
                    // back to 0.
                    currentIndex = (
                        (recyclerView.layoutManager as? LinearLayoutManager)
                            ?.u2() ?: 0
                    )
                    selectedBookId = books[currentIndex].summary.book.id
                    saveHeaderScrollPosition(currentIndex)
                }
            }

        }.also {
            viewBinding.homeRecommendBookCoverList.addOnScrollListener(it)
        }

        // take(3) caps the row at three covers; a shorter list shows all of its books.
        val items = books.take(3)
            .map {
                HomeRecommendBookCover(
                    book = it.summary.book,
                    chapter = it.chapters.first(),
                    context = context,
                    navigateToBookDetail = navigateToBookDetail,
                    openDialog = openDialog,
                    dialogTitles = dialogTitles
                )
            }
        // Return to the book last looked at, or to the saved position when none was selected yet
        (
            books
                .indexOfFirst { it.summary.book.id == selectedBookId }
                .takeIf { it != -1 }
                ?: if (selectedBookId == null) currentIndex else 0
        )
            .let {
                // An id no longer in books restores 0: with ids p, q, r, selecting q gives 1, no
                // selection with currentIndex 1 gives 1, and selecting s gives 0.
                viewBinding.homeRecommendBookCoverList.layoutManager?.S1(it)
            }
        adapter.r0(items)
        // Runs at the end of every call to v, so each rebind of the item calls it again.
        ImpressionTracker.trackRecommendBookImpression()
    }

    override fun n(other: h_2<*>): Boolean =
        books == (other as? HomeRecommendBookCoverItem)?.books

    /**
     * Gives the same result as n, but the is-check smart-casts other so its books can be read
     * directly.
     */
    override fun r(other: h_2<*>): Boolean =
        (other is HomeRecommendBookCoverItem) && (books == other.books)

    override fun k(): Int = R.layout.layout_home_recommend_book_cover_item

    override fun h(itemView: View): b<LayoutHomeRecommendBookCoverItemBinding> {
        return super.h(itemView).also{
            it.G.homeRecommendBookCoverList.apply {
                // The scroll listener's cast in v depends on this staying a LinearLayoutManager.
                layoutManager =
                    object: LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
                        override fun H2(state: RecyclerView.b0): Int {
                            return LayoutConfigs.of(itemView.context)
                                .extraLayoutSpace()
                        }
                    }
                snapHelper.b(this)
                // Uses currentIndex as of view creation, including any update from the listener.
                scrollToPosition(currentIndex)
            }
        }

    }

    override fun z(view: View): LayoutHomeRecommendBookCoverItemBinding =
        LayoutHomeRecommendBookCoverItemBinding.bind(view)

    override fun u(viewHolder: b<LayoutHomeRecommendBookCoverItemBinding>) {
        super.u(viewHolder)
        viewHolder.G.apply {
            homeRecommendBookCoverList.removeOnScrollListener(scrollListener)
        }
    }
}
