/*
 * Turns a book outline into square title cells. Nothing shows until submitOutline stores the
 * titles, the view model and the tap callback, then redraws every item. The adapter keeps no
 * selection of its own: each bind asks the view model for its chapter index. After a tap, the
 * caller must change that index and redraw for the highlight to move.
 */
package link.mikan.mikanandroid.home.book_detail

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.legacy.domain.model.BookOutline

/**
 * The book detail's chapter carousel (written from BookDetailFragment): one item a chapter by order number, then the
 * all-words entry for a book not the user's own; the selected one is marked, a tap hands its index on.
 */
class ChapterListAdapter : RecyclerView.Adapter<ChapterListAdapter.ViewHolder>() {
    class ViewHolder(val title: TextView) : RecyclerView.ViewHolder(title)

    private var titles = listOf<String?>()
    private var viewModel: BookDetailViewModel? = null
    private var onClick: (Int) -> Unit = {}

    fun submitOutline(outline: BookOutline, viewModel: BookDetailViewModel, onClick: (Int) -> Unit) {
        val chapters = outline.chapters.sortedBy { it.chapter.orderNumber }.map { it.chapter.name }
        this.viewModel = viewModel
        this.onClick = onClick
        // A null title stands for the all-words entry and goes after the sorted chapters, so with
        // three chapters it sits at index 3.
        titles = if (outline.bookCover.isMyWordbook) chapters else chapters + null
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // This is 70 dp in pixels, so at density 2.0 each cell is 140 px square.
        val size = (parent.resources.displayMetrics.density * 70).toInt()
        return ViewHolder(TextView(parent.context).apply {
            id = R.id.book_detail_chapter_item_title
            layoutParams = RecyclerView.LayoutParams(size, size)
            gravity = Gravity.CENTER
        })
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = titles[position] ?: holder.title.context.getString(R.string.book_detail_all_words_chapter_text)
        holder.title.setBackgroundColor(if (viewModel?.getChapterIndex() == position) Color.rgb(255, 152, 0) else Color.LTGRAY)
        // The position is read when the tap happens rather than at bind time, so it stays right
        // after items move.
        holder.title.setOnClickListener { onClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = titles.size
}
