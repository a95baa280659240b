/*
 * Renders a horizontal, snapping carousel of up to three recommended books, and each card shows a
 * book with its first chapter. createViewHolder sets up layout and snapping, and bind installs the
 * reused adapter and a scroll listener. unbind removes that listener, so bind must come first.
 * When scrolling settles, the listener records the first visible position and that book's id, and
 * passes the position to saveHeaderScrollPosition.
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
import databinding.LayoutHomeRecommendBookCoverItemBinding
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.domain.model.BookOutline
import util.Display
import cache.ImageCache
import items.HomeRecommendBookItem

class HomeRecommendBookCoverItem(
    private val books: List<BookOutline>,
    private var selectedCarouselPosition: Int,
    private val context: Context,
    private val navigateToBookDetail: (bookId: String, chapterId: String) -> Unit,
    private val saveHeaderScrollPosition: (Int) -> Unit,
    private val openDialog: (chapterId: String, bookId: String) -> Unit,
    private val chapterIds: List<String>?
) : BindableItem<LayoutHomeRecommendBookCoverItemBinding>(books.hashCode().toLong()) {
    /**
     * This adapter is reused across binds of this instance, so update can diff against the cards
     * already shown.
     */
    private val adapter by lazy { GroupAdapter<com.xwray.groupie.GroupieViewHolder>() }

    private val snapHelper = LinearSnapHelper()

    private lateinit var scrollListener: RecyclerView.OnScrollListener
    /**
     * This stays null until the user scrolls this instance, and then holds the id of the book at
     * the settled position.
     */
    private var selectedChapterId: String? = null

    override fun bind(viewBinding: LayoutHomeRecommendBookCoverItemBinding, position: Int) {
        viewBinding.homeRecommendBookCoverList.adapter = adapter

        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    selectedCarouselPosition = (recyclerView.layoutManager as? LinearLayoutManager)
                        ?.findFirstVisibleItemPosition() ?: 0
                    selectedChapterId = books[selectedCarouselPosition].cover.book.id
                    saveHeaderScrollPosition(selectedCarouselPosition)
                }
            }
        }
        viewBinding.homeRecommendBookCoverList.addOnScrollListener(scrollListener)

        // Only the first three books become cards. Each of them must have at least one chapter,
        // since first() throws NoSuchElementException on an empty list.
        val recommendBookItems = books.take(3).map {
            HomeRecommendBookItem(
                it.cover.book,
                it.chapters.first(),
                context,
                navigateToBookDetail,
                openDialog,
                chapterIds
            )
        }
        // Searches all books, not just the three shown. A found id gives its index, no recorded id
        // gives the constructor's position, and a recorded id that is no longer present gives 0.
        val scrollIndex = books.indexOfFirst { it.cover.book.id == selectedChapterId }
        val index = if (scrollIndex != -1) scrollIndex
        else if (selectedChapterId == null) selectedCarouselPosition
        else 0
        viewBinding.homeRecommendBookCoverList.layoutManager?.scrollToPosition(index)
        adapter.update(recommendBookItems)
        // Runs on every bind, after the adapter has received the new cards.
        ImageCache.prefetch()
    }

    override fun initializeViewBinding(view: View): LayoutHomeRecommendBookCoverItemBinding {
        return LayoutHomeRecommendBookCoverItemBinding.bind(view)
    }

    override fun unbind(viewHolder: GroupieViewHolder<LayoutHomeRecommendBookCoverItemBinding>) {
        super.unbind(viewHolder)
        viewHolder.binding.homeRecommendBookCoverList.removeOnScrollListener(scrollListener)
    }

    /**
     * Both checks compare the books lists, so a changed list counts as a new item, whose id also
     * comes from books.hashCode().
     */
    override fun isSameAs(other: Item<*>): Boolean {
        return other is HomeRecommendBookCoverItem && this.books == other.books
    }

    override fun hasSameContentAs(other: Item<*>): Boolean {
        return other is HomeRecommendBookCoverItem && this.books == other.books
    }

    override fun createViewHolder(itemView: View): GroupieViewHolder<LayoutHomeRecommendBookCoverItemBinding> {
        val viewHolder = super.createViewHolder(itemView)

        with(viewHolder.binding.homeRecommendBookCoverList) {
            layoutManager = object : LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            ){
                // One display width of extra layout space keeps off-screen neighbours laid out
                // ahead of a swipe.
                override fun getExtraLayoutSpace(state: RecyclerView.State?): Int {
                    return Display.getDisplaySize(itemView.context).width
                }
            }

            snapHelper.attachToRecyclerView(this)
            // Starts at the position passed in, before any bind restores a recorded book.
            scrollToPosition(selectedCarouselPosition)
        }

        return viewHolder
    }

    override fun getLayout(): Int {
        return R.layout.layout_home_recommend_book_cover_item
    }

    companion object
}
