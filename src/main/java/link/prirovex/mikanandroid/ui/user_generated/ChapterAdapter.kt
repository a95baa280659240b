package link.prirovex.mikanandroid.ui.user_generated

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import link.prirovex.mikanandroid.domain.entity.Chapter

/**
 * The rank select's list (written from UgRankSelectActivity): the recently made ranks first, then
 * every other rank; a tap chooses the rank by its name, and a rank made here joins the recent ones.
 */
class ChapterAdapter(
    private val context: Context,
    recent: List<Chapter>,
    all: Set<Chapter>,
    private val listener: OnRankSelectedListener,
) : RecyclerView.Adapter<ChapterAdapter.RankViewHolder>() {

    interface OnRankSelectedListener {
        fun onRankSelected(rank: String?)
    }

    class RankViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    private val chapters = (recent + (all - recent.toSet())).toMutableList()

    fun addChapter(chapter: Chapter) {
        chapters.add(0, chapter)
        notifyItemInserted(0)
    }

    override fun getItemCount(): Int = chapters.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankViewHolder =
        RankViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: RankViewHolder, position: Int) {
        val chapter = chapters[position]
        holder.text.text = chapter.name
        holder.text.setOnClickListener { listener.onRankSelected(chapter.name) }
    }
}
