/*
 * Feeds a RecyclerView with a mixed list of ranking rows, optionally preceded by one header view
 * at position 0. Callers append entries with addRanking, reset them with clearRanking and attach
 * the header with setHeader, and each change notifies the adapter with positions shifted by the
 * header count. getItemViewType picks a view type from each entry's runtime class.
 * onCreateViewHolder then builds either the header holder or a RankingViewHolder, and
 * onBindViewHolder routes the entry to the matching bind method. All three row kinds share one
 * item layout binding and one icon lookup.
 */
package link.prirovex.mikanandroid.ui.ranking

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.databinding.DetailItemBinding
import app.util.DateUtils
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.UserData
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.SchoolRankingResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.UserRankingResponse

/**
 * ランキングに関するAdapter
 *
 * @property context Context.
 * @property onClickReport 報告ボタンのクリック時コールバック
 */
class RankingAdapter(
    private val context: Context,
    private val onClickReport: (UserRankingResponse.User) -> Unit
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Null until setHeader is called; once set, it takes adapter position 0 and every item index
     * is offset by one.
     */
    private var header: View? = null
    /**
     * Holds school ranking entries, user ranking entries and UserData objects side by side;
     * entries of any other class get view type 3 and are bound as UserData.
     */
    private val items = mutableListOf<Any>()

    /**
     * Wraps the header view passed to setHeader and binds nothing.
     */
    private class HeaderViewHolder(view: View?) : ViewHolder(view!!)

    /**
     * Fills one shared row layout for any of the three entry kinds.
     */
    class RankingViewHolder(
        private val binding: DetailItemBinding,
        private val onClickReport: (UserRankingResponse.User) -> Unit
    ) : ViewHolder(binding.root) {
        // Each drawable is resolved once per holder from the row's own context, so a recycled
        // holder reuses the same set.
        private var defaultIcon: Drawable? =
            ContextCompat.getDrawable(binding.root.context, DrawableIds.drawableLowerS)
        private var defaultIcon2: Drawable? =
            ContextCompat.getDrawable(binding.root.context, DrawableIds.drawableLowerT)
        private var defaultIcon3: Drawable? =
            ContextCompat.getDrawable(binding.root.context, DrawableIds.drawableLowerU)
        private var defaultIcon4: Drawable? =
            ContextCompat.getDrawable(binding.root.context, DrawableIds.drawableLowerV)
        private var bearIcon: Drawable? =
            ContextCompat.getDrawable(binding.root.context, DrawableIds.drawableLowerF)
        private var catIcon: Drawable? =
            ContextCompat.getDrawable(binding.root.context, DrawableIds.drawableLowerP)
        private var pandaIcon: Drawable? =
            ContextCompat.getDrawable(binding.root.context, DrawableIds.drawableLowerV3)
        private var penguinIcon: Drawable? =
            ContextCompat.getDrawable(binding.root.context, DrawableIds.drawableLowerW3)
        private var pigIcon: Drawable? =
            ContextCompat.getDrawable(binding.root.context, DrawableIds.drawableLowerX3)

        // Maps an icon name from a response to a preloaded drawable, with null and unrecognised
        // names both falling back to defaultIcon; e.g. "cat" gives catIcon and "dog" gives
        // defaultIcon.
        private fun pickIcon(iconName: String?): Drawable? {
            return when (iconName) {
                null -> defaultIcon
                "default_1.png" -> defaultIcon
                "default_2.png" -> defaultIcon2
                "default_3.png" -> defaultIcon3
                "default_4.png" -> defaultIcon4
                "bear" -> bearIcon
                "cat" -> catIcon
                "panda" -> pandaIcon
                "penguin" -> penguinIcon
                "pig" -> pigIcon
                else -> defaultIcon
            }
        }

        // Binds a UserData entry with rank, nickname, standard score and score, and hides the
        // arrow so no report action is offered.
        fun bindUser(context: Context, rankingData: UserData) {
            binding.arrowImage.visibility = View.INVISIBLE
            val user = rankingData.user
            binding.countText.text = rankingData.rank.toString()
            binding.subtitleText.text = user?.nickname
            binding.nameText.text = String.format(
                context.getString(R.string.standard_score_format), rankingData.standardScore
            )
            binding.dateText.text = context.getString(R.string.user_score_format, rankingData.score)
            binding.iconImage.setImageDrawable(pickIcon(user?.iconName))
            val school = user?.school
            val classYear = user?.classYear
            // Joins school name and graduation label with a full-width space when both exist,
            // shows whichever one exists on its own, and shows the unknown label when neither
            // does.
            val status = if (school != null && classYear != null) {
                "${school.name}　${DateUtils.getGraduationLabel(classYear)}"
            } else if (school != null) {
                // A school whose name is null yields an empty string, not the unknown label.
                school.name ?: ""
            } else if (classYear != null) {
                DateUtils.getGraduationLabel(classYear)
            } else {
                context.getString(R.string.unknown_label)
            }
            binding.statusText.text = status
        }

        // Binds a school entry, where the nameText slot shows the student count rather than a
        // name.
        fun bindSchool(context: Context, rankingData: SchoolRankingResponse.RankingData) {
            binding.arrowImage.visibility = View.INVISIBLE
            binding.countText.text = rankingData.rank.toString()
            binding.subtitleText.text = rankingData.school?.name
            binding.nameText.text =
                context.getString(R.string.student_count_format, rankingData.studentCount)
            binding.dateText.text = context.getString(R.string.score_format, rankingData.score)
            binding.iconImage.setImageDrawable(pickIcon(rankingData.school?.iconName))
        }

        // Binds a user ranking entry; unlike the other binders it leaves the arrow's visibility as
        // it is and wires the arrow to the report callback.
        fun bindUserRanking(context: Context, rankingData: UserRankingResponse.RankingData) {
            val data = rankingData.user
            binding.countText.text = rankingData.rank.toString()
            binding.subtitleText.text = data?.name
            binding.dateText.text = context.getString(R.string.score_format, rankingData.score)
            binding.iconImage.setImageDrawable(pickIcon(data?.iconName))
            // Shows the school name, or the unknown label when either the user or the school is
            // missing.
            binding.nameText.text =
                data?.school?.name ?: context.getString(R.string.unknown_label)
            // Without a user, the status text and the arrow's listener are cleared so that a
            // recycled holder does not keep the previous row's values.
            if (data == null) {
                binding.statusText.text = ""
                binding.arrowImage.setOnClickListener(null)
            }
            data?.run {
                // A classYear of 0 hides the status line; any other value sets it back to visible,
                // which a recycled holder needs, and shows the graduation label.
                if (classYear == 0) {
                    binding.statusText.visibility = View.GONE
                } else {
                    binding.statusText.visibility = View.VISIBLE
                    binding.statusText.text =
                        DateUtils.getGraduationLabel(classYear)
                }
                // Inside run, this is the row's user, so the report callback receives that user.
                binding.arrowImage.setOnClickListener { onClickReport(this) }
            }
        }
    }

    /**
     * Gives 0 or 1, the offset between adapter positions and indexes in items.
     */
    private fun headerCount(): Int = if (header == null) 0 else 1

    /**
     * ランキングを追加.
     */
    fun addRanking(ranking: Collection<Any>) {
        // New entries land after the header and the existing entries; e.g. with a header and 10
        // items, adding 5 notifies positions 11 to 15.
        val start = headerCount() + items.size
        items.addAll(ranking)
        notifyItemRangeInserted(start, ranking.size)
    }

    /**
     * ランキングをクリア.
     */
    fun clearRanking() {
        // The removed range starts after the header, so the header row stays; e.g. a header plus
        // 20 items notifies 20 removals from position 1.
        val start = headerCount()
        val count = items.size
        items.clear()
        notifyItemRangeRemoved(start, count)
    }

    /**
     * ヘッダーを取得.
     */
    fun getHeader(): View? {
        return this.header
    }

    /**
     * アイテム数を取得.
     */
    override fun getItemCount(): Int {
        return headerCount() + items.size
    }

    /**
     * アイテムを取得.
     */
    fun getItem(position: Int): Any {
        // Turns an adapter position into an items index, so with a header, position 1 reads
        // items[0]. The position must not be the header's.
        return items[position - headerCount()]
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // Type 2 is the header, 0 a school entry, 1 a user ranking entry and 3 anything else.
            position < 1 && header != null -> 2
            items[position - headerCount()] is SchoolRankingResponse.RankingData -> 0
            items[position - headerCount()] is UserRankingResponse.RankingData -> 1
            else -> 3
        }
    }

    /**
     * ヘッダーを設定.
     */
    fun setHeader(header: View) {
        this.header = header
        // Reports one row inserted at position 0, which shifts every existing row down by one.
        notifyItemRangeInserted(0, 1)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder.itemViewType) {
            0 -> {
                // The entry is looked up through the holder's adapterPosition rather than the
                // position argument.
                val view = holder as RankingViewHolder
                view.bindSchool(
                    context,
                    getItem(view.adapterPosition) as SchoolRankingResponse.RankingData
                )
            }
            1 -> {
                val view = holder as RankingViewHolder
                view.bindUserRanking(
                    context,
                    getItem(view.adapterPosition) as UserRankingResponse.RankingData
                )
            }
            3 -> {
                val view = holder as RankingViewHolder
                view.bindUser(context, getItem(view.adapterPosition) as UserData)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Types 0, 1 and 3 inflate a new row without attaching it to the parent, and type 2 wraps
        // the stored header view.
        return when (viewType) {
            0, 1, 3 -> RankingViewHolder(
                DetailItemBinding.inflate(LayoutInflater.from(context), parent, false)
                , onClickReport
            )
            2 -> HeaderViewHolder(header)
            else -> throw IllegalArgumentException("viewType is invalid.")
        }
    }

    companion object {
        const val SPAN_SIZE = 8
    }
}
