/*
 * Shows a horizontal row of book covers, one per book, each paired with the chapter of that book
 * studied most recently. h installs a horizontal LinearLayoutManager, attaches snapHelper and
 * jumps to currentIndex. Each call to v attaches the lazily made adapter, registers a scroll
 * listener and restores the position. When scrolling goes idle, the listener stores the visible
 * index and its book id and passes the index to saveHeaderScrollPosition. u removes the listener
 * that the latest v registered.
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
import link.mikan.mikanandroid.databinding.LayoutHomeContinuationBookCoverItemBinding
import link.mikan.mikanandroid.domain.model.BookOutline
import link.mikan.mikanandroid.domain.model.Chapter
import link.mikan.mikanandroid.utils.LayoutConfigs

/**
 * The base gets the book list's hash code, so equal lists pass equal values.
 */
class HomeContinuationBookCoverItem(
    private val books: List<BookOutline>,
    private var currentIndex: Int,
    private val context: Context,
    private val navigateToBookDetail: (String) -> Unit,
    private val saveHeaderScrollPosition: (Int) -> Unit,
    private val openDialog: (bookId: String, content: String) -> Unit,
    private val dialogTitles: List<String>?
) : a<LayoutHomeContinuationBookCoverItemBinding>(
    books.hashCode()
){
    /**
     * Null until scrolling first settles; it stays set across later calls to v on this same item
     * object.
     */
    private var selectedBookId: String? = null

    /**
     * Made on first use in v and then kept, so every call to v attaches the same adapter instance.
     */
    private val adapter by lazy { d<g_2>() }
    private val snapHelper = o()

    // Most recently studied chapter first
    private class ChapterStudiedAtComparator<T> : Comparator<T> {
        // Swapping the arguments to compareValues gives descending order: studiedAt values 5 and 9
        // sort as 9, then 5.
        override fun compare(a: T, b: T): Int =
            compareValues((b as Chapter).progress.studiedAt, (a as Chapter).progress.studiedAt)
    }

    override fun v(viewBinding: LayoutHomeContinuationBookCoverItemBinding, position: Int) {

        viewBinding.homeContinuationBookCoverList.adapter = adapter

        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast gives null for any other layout manager type, and the index then
                    // becomes 0.
                    currentIndex = (
                        (recyclerView.layoutManager as? LinearLayoutManager)
                            ?.u2() ?: 0
                    )
                    // The id lets a later call to v find this book by identity rather than by
                    // index.
                    selectedBookId = books[currentIndex].summary.book.id
                    saveHeaderScrollPosition(currentIndex)
                }
            }

        }.also {
            viewBinding.homeContinuationBookCoverList.addOnScrollListener(it)
        }

        // 各アイテムにBindingを設定していく
        val items = books.map {
            HomeContinuationBookCover(
                book = it.summary.book,
                chapter = it.chapters.sortedWith(ChapterStudiedAtComparator()).first(),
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
                // A selected id missing from books falls back to 0: with ids a, b, c, selecting b
                // gives 1, no selection with currentIndex 2 gives 2, and selecting d gives 0.
                viewBinding.homeContinuationBookCoverList.layoutManager?.S1(it)
            }
        adapter.r0(items)
    }

    /**
     * True only for the same item type with an equal book list; any other type yields null, which
     * never equals books.
     */
    override fun n(other: h_2<*>): Boolean =
        books == (other as? HomeContinuationBookCoverItem)?.books

    override fun r(other: h_2<*>): Boolean =
        (other is HomeContinuationBookCoverItem) && (books == other.books)

    override fun k(): Int = R.layout.layout_home_continuation_book_cover_item

    override fun h(itemView: View): b<LayoutHomeContinuationBookCoverItemBinding> {
        return super.h(itemView).also{
            it.G.homeContinuationBookCoverList.apply {
                layoutManager =
                    object: LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
                        override fun H2(state: RecyclerView.b0): Int {
                            return LayoutConfigs.of(itemView.context)
                                .extraLayoutSpace()
                        }
                    }
                snapHelper.b(this)
                // Reads currentIndex when the view is created, after any update the scroll
                // listener made.
                scrollToPosition(currentIndex)
            }
        }

    }

    override fun z(view: View): LayoutHomeContinuationBookCoverItemBinding =
        LayoutHomeContinuationBookCoverItemBinding.bind(view)

    /**
     * Reassigned on every call to v and lateinit, so u throws if no call to v has run yet.
     */
    private lateinit var scrollListener: RecyclerView.OnScrollListener

    override fun u(viewHolder: b<LayoutHomeContinuationBookCoverItemBinding>) {
        super.u(viewHolder)
        viewHolder.G.apply {
            homeContinuationBookCoverList.removeOnScrollListener(scrollListener)
        }
    }
}
