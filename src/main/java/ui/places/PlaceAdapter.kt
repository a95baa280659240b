/*
 * Shows a mixed list of prefectures, cities, schools and years, each as one text row, between
 * header and footer views. Adapter positions run through the headers, then the places, then the
 * footers, and item lookups subtract headerViews.size. Each place row shows the item's name and
 * routes clicks to the listener set for its type. Header and footer positions get a FrameLayout
 * holder that hosts the matching View. addPlaces appends items and notifies only the inserted
 * range.
 */
package ui.places

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.MessageBinding
import link.mikan.mikanandroid.data.datasource.remote.api.python.model.PythonSchool
import link.mikan.mikanandroid.data.model.Year
import geo.City
import geo.Prefecture

class PlaceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Items may be Prefecture, City, PythonSchool or Year. getItemViewType maps any other type to
     * VIEW_TYPE_HEADER_FOOTER.
     */
    private val places: MutableList<Any> = mutableListOf()

    private val headerViews: MutableList<View> = mutableListOf()
    private val footerViews: MutableList<View> = mutableListOf()

    fun addPlaces(places: Collection<Any>) {
        // The new items go after all headers and existing places and before the footers. With 1
        // header and 5 places, adding 3 notifies positions 6 to 8.
        val positionStart = headerViews.size + this.places.size
        this.places.addAll(places)
        // Here places is the parameter, not the field, so the count is the number of items just
        // added.
        notifyItemRangeInserted(positionStart, places.size)
    }

    /**
     * Headers, places and footers all count. With 1 header, 3 places and 1 footer, position 0 is
     * the header, positions 1 to 3 are places and position 4 is the footer.
     */
    override fun getItemCount(): Int = headerViews.size + places.size + footerViews.size

    override fun getItemViewType(position: Int): Int {
        return when {
            position < headerViews.size -> VIEW_TYPE_HEADER_FOOTER
            position >= headerViews.size + places.size -> VIEW_TYPE_HEADER_FOOTER
            places[position - headerViews.size] is Prefecture -> VIEW_TYPE_PREFECTURE
            places[position - headerViews.size] is City -> VIEW_TYPE_CITY
            places[position - headerViews.size] is PythonSchool -> VIEW_TYPE_SCHOOL
            places[position - headerViews.size] is Year -> VIEW_TYPE_YEAR
            else -> {
                VIEW_TYPE_HEADER_FOOTER
            }
        }
    }

    /**
     * The position must be an adapter position inside the place range, because header and footer
     * positions index outside places.
     */
    fun getItem(position: Int): Any = places[position - headerViews.size]

    fun setOnPrefectureClickListener(listener: ((Prefecture) -> Unit)?) {
        this.prefectureClickListener = listener
    }

    fun setOnCityClickListener(listener: ((City) -> Unit)?) {
        this.cityClickListener = listener
    }

    fun setOnSchoolClickListener(listener: ((PythonSchool) -> Unit)?) {
        this.schoolClickListener = listener
    }

    fun setOnYearClickListener(listener: ((Year) -> Unit)?) {
        this.yearClickListener = listener
    }

    /**
     * A null listener makes clicks on that item type do nothing, because dispatch uses ?.invoke.
     */
    private var prefectureClickListener: ((Prefecture) -> Unit)? = null
    private var cityClickListener: ((City) -> Unit)? = null
    private var schoolClickListener: ((PythonSchool) -> Unit)? = null
    private var yearClickListener: ((Year) -> Unit)? = null

    /**
     * アイテムクリック時のイベントをリスナーに橋渡しする。
     * ユーザーがクリックした対象のprefecture情報も同時に渡す
     *
     * @param prefecture 選択されたprefecture情報
     * @param view アダプタに必要だが、現状使用しない為に受け取ったらすぐ捨てる
     */
    private fun dispatchPrefectureClick(prefecture: Prefecture, view: View) {
        prefectureClickListener?.invoke(prefecture)
    }

    private fun dispatchCityClick(city: City, view: View) {
        cityClickListener?.invoke(city)
    }

    private fun dispatchSchoolClick(school: PythonSchool, view: View) {
        schoolClickListener?.invoke(school)
    }

    private fun dispatchYearClick(year: Year, view: View) {
        yearClickListener?.invoke(year)
    }

    /**
     * All four place types share PlaceViewHolder and the MessageBinding layout. They differ only
     * in what onBindViewHolder puts in it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        VIEW_TYPE_PREFECTURE,
        VIEW_TYPE_CITY,
        VIEW_TYPE_SCHOOL,
        VIEW_TYPE_YEAR,
        -> {
            PlaceViewHolder(MessageBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
        else -> {
            // フッター、ヘッダー用
            val holder = HeaderFooterViewHolder(FrameLayout(parent.context))
            // The frame fills the width and wraps the height, so the hosted header or footer
            // decides its own height.
            holder.frameLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            holder
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            VIEW_TYPE_PREFECTURE -> {
                holder as PlaceViewHolder
                val prefecture = getItem(position) as Prefecture
                holder.binding.messageText.text = prefecture.name
                // The click listener is set again on every bind, so a recycled holder always
                // dispatches the item it currently shows.
                holder.itemView.setOnClickListener { dispatchPrefectureClick(prefecture, it) }
            }
            VIEW_TYPE_CITY -> {
                holder as PlaceViewHolder
                val city = getItem(position) as City
                holder.binding.messageText.text = city.name
                holder.itemView.setOnClickListener { dispatchCityClick(city, it) }
            }
            VIEW_TYPE_SCHOOL -> {
                holder as PlaceViewHolder
                val school = getItem(position) as PythonSchool
                holder.binding.messageText.text = school.name
                holder.itemView.setOnClickListener { dispatchSchoolClick(school, it) }
            }
            VIEW_TYPE_YEAR -> {
                holder as PlaceViewHolder
                val classYear = getItem(position) as Year
                holder.binding.messageText.text = classYear.name
                holder.itemView.setOnClickListener { dispatchYearClick(classYear, it) }
            }
            else -> {
                // フッター、ヘッダー用
                holder as HeaderFooterViewHolder
                val view: View = when {
                    // The footer index is the position minus the headers and places: with 1 header
                    // and 3 places, position 4 maps to footer 0.
                    position < headerViews.size -> headerViews[position]
                    else -> footerViews[position - (headerViews.size + places.size)]
                }
                (view.parent as ViewGroup).removeView(view)
                // A View can have only one parent, so it is removed from its current parent just
                // before this. A header or footer bound again is moved into the new holder's
                // frame.
                holder.frameLayout.addView(view)
            }
        }
    }

    /**
     * ヘッダーとフッターを設定するViewHolder
     * @property frameLayout フレームレイアウト
     */
    data class HeaderFooterViewHolder(val frameLayout: FrameLayout) : RecyclerView.ViewHolder(frameLayout)

    /**
     * 場所選択のレイアウトバインド
     * @property binding メッセージバインディング
     */
    data class PlaceViewHolder(val binding: MessageBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The place types use 0 to 3 and headers and footers use 4. The values only need to be
     * distinct.
     */
    companion object {
        private const val VIEW_TYPE_PREFECTURE = 0 // 都道府県

        private const val VIEW_TYPE_HEADER_FOOTER = 4

        private const val VIEW_TYPE_CITY = 1 // 市区町村

        private const val VIEW_TYPE_SCHOOL = 2

        private const val VIEW_TYPE_YEAR = 3
    }
}
