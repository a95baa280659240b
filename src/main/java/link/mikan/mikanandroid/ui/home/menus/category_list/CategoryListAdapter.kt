/*
 * Shows word categories in a RecyclerView, each row with a title, an image loaded through a
 * presigned S3 URL, a pie chart and text for the share of archived words, and a pro marker. Rows
 * come from setCategories and are found by adapter position minus headerCount; if headerCount is
 * above zero, those leading rows are banner headers instead. Image URL requests are RxJava
 * subscriptions held in one shared CompositeDisposable. Each holder keeps its latest subscription,
 * so a rebind, recycle or detach can dispose it. Taps go to onCategoryClick, which subclasses
 * override.
 */
package link.mikan.mikanandroid.ui.home.menus.category_list

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.squareup.picasso.Picasso

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlin.math.ceil

import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.local.WordCategory as Category
import link.mikan.mikanandroid.utils.DebugLog
import link.prirovex.mikanandroid.utils.S3Manager

internal open class CategoryListAdapter(
    private val activity: FragmentActivity,
    private val tagId: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null until setCategories is called; until then the adapter reports headerCount items and
     * getCategory returns null.
     */
    private var categories: List<Category>? = null
    private val inflater = LayoutInflater.from(activity)
    /**
     * Holds the image URL subscription of each bound row; entries are removed on rebind and
     * recycle, and all are disposed on detach.
     */
    private val disposables = CompositeDisposable()
    /**
     * Shown while an image loads and when the URL request fails; if it resolves to null, a fetched
     * URL is stored but no image load is started.
     */
    private val placeholder: Drawable? = ContextCompat.getDrawable(activity, R.drawable.category_mukeo)
    // Image URLs resolved from S3, keyed by the holder's position
    private val imageUrls = SparseArray<String>()

    companion object {
        private const val TYPE_CATEGORY = 0
        private const val TYPE_HEADER = 1
        // Number of leading header rows; at 0, every position maps straight to the same list
        // index.
        val headerCount = 0
    }

    /**
     * Builds a two-slice pie of archived versus remaining words, in percent rounded up: 3 of 7
     * archived gives 42.86, ceil 43, so slices of 43 and 57.
     */
    private fun createPieChartData(category: Category): PieData {
        val entries = mutableListOf<PieEntry>()
        val colors = mutableListOf<Int>()
        val wordRate = try {
            ceil(category.archivedWordCount.toDouble() / category.wordCount * 100).toInt()
        } catch (e: ArithmeticException) {
            DebugLog.log("Zero exception: category.getWordCount().")
            0
        }
        val otherRate = 100 - wordRate
        entries.add(PieEntry(wordRate.toFloat(), 0f))
        entries.add(PieEntry(otherRate.toFloat(), 1f))

        val dataSet = PieDataSet(entries, "")
        dataSet.setSliceSpace(0.2f)

        // Colours pair with entries by index: accent for the archived slice, gray for the rest.
        colors.add(ContextCompat.getColor(activity, R.color.accent))
        colors.add(ContextCompat.getColor(activity, R.color.gray_50))

        dataSet.setColors(colors)
        // Slice labels are off; the percentage is shown in categoryTextRateView instead.
        dataSet.setDrawValues(false)
        return PieData(dataSet).apply {
            setValueFormatter(PercentFormatter())
        }
    }

    /**
     * Positions below headerCount are headers; with headerCount at 0, every position is a category
     * row.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position < headerCount -> TYPE_HEADER
            else -> TYPE_CATEGORY
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            TYPE_CATEGORY -> {
                // A null list gives no category, and the row keeps whatever it showed before.
                getCategory(position)?.let { category ->
                    val vh = holder as CategoryViewHolder
                    vh.categoryTopTitleTextView?.text = category.title
                    // Removing from a CompositeDisposable also disposes, so an older request on a
                    // reused holder cannot later write into this row.
                    vh.imageRequest?.let { disposables.remove(it) }
                    // The path is the string resource prefix, the category id and ".png". The URL
                    // is fetched on the IO scheduler and delivered on the main thread, where views
                    // may be touched; on error the placeholder is set directly.
                    disposables.add(
                        S3Manager.createPresignedUrl(activity, activity.getString(R.string.s3_child_category_image_path) + category.id + ".png")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe( { s ->
                                val position1: Int = holder.adapterPosition
                                // The URL is stored under the holder's position when the result
                                // arrives; a rebound or recycled row's earlier request is disposed,
                                // so only this bind's result lands here.
                                imageUrls.put(position1, s)
                                // Picasso loads the URL just stored, scaled to fit the image view,
                                // showing the placeholder meanwhile.
                                placeholder?.let {
                                    Picasso.get().load(imageUrls[position1])
                                        .placeholder(it)
                                        .fit()
                                        .into(vh.categoryImageView)
                                }
                            },  { e ->
                                vh.categoryImageView?.setImageDrawable(
                                    placeholder
                                )
                            } ).also { vh.imageRequest = it }
                    )
                    vh.categoryTextTitleView?.text = category.title
                    // Clicks are turned off at once and back on 500 ms later, so a double tap
                    // reaches onCategoryClick only once.
                    vh.itemView.setOnClickListener {
                        // Ignore further taps for half a second
                        vh.itemView.isClickable = false
                        Handler().postDelayed({ vh.itemView.isClickable = true }, 500)
                        onCategoryClick(category)
                    }
                    // Chart data is rebuilt on every bind, then redrawn and animated over 2000 ms
                    // on both axes.
                    vh.categoryPieChart?.setData(createPieChartData(
                        category
                    ))
                    vh.categoryPieChart?.invalidate()
                    vh.categoryPieChart?.animateXY(2000, 2000)
                    // Same rounded-up percent as the chart, shown as a bare number: 3 of 7 gives
                    // "43".
                    val rate = ceil(category.archivedWordCount.toDouble() / category.wordCount * 100).toInt()
                    vh.categoryTextRateView?.text = "$rate"
                    // Archived over total, for example "3/7".
                    vh.categoryTextArchivedView?.text =
                        String.format("%d/%d", category.archivedWordCount, category.wordCount)
                    vh.categoryProImageView?.visibility = if (category.isPro) View.VISIBLE else View.GONE
                }
            }
            // Header rows load a banner for this adapter's tagId into the bound ImageView.
            TYPE_HEADER -> {
                (holder as HeaderViewHolder).let { header ->
                    CategoryTagsFragment.CategoryPagerAdapter.loadBanner(activity, header.banner, tagId)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_CATEGORY -> {
                CategoryViewHolder(
                    inflater.inflate(R.layout.list_row_category, parent, false)
                )
            }
            TYPE_HEADER -> {
                HeaderViewHolder(
                    inflater.inflate(R.layout.list_row_category_header, parent, false)
                )
            }
            else -> {
                CategoryViewHolder(
                    inflater.inflate(R.layout.list_row_category, parent, false)
                )
            }
        }
    }

    /**
     * Replaces the list and reports its items as inserted after the header rows.
     */
    fun setCategories(categories: List<Category>) {
        this.categories = categories
        notifyItemRangeInserted(headerCount, categories.size)
    }

    /**
     * An index outside the list makes List.get throw.
     */
    fun getCategory(position: Int): Category? {
        return categories?.get(position - headerCount)
    }

    override fun getItemCount(): Int {
        return headerCount + (categories?.size ?: 0)
    }

    /**
     * Disposes the holder's URL request and cancels any Picasso load into its image view, so a
     * late result cannot fill a row reused for another category.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? CategoryViewHolder)?.let { vh ->
            vh.imageRequest?.let { disposables.remove(it) }
            vh.imageRequest = null
            vh.categoryImageView?.let { Picasso.get().cancelRequest(it) }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // clear disposes every pending URL request but leaves the composite usable if the adapter
        // is attached again.
        disposables.clear()
    }

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        @BindView(R.id.category_text_title_view)
        var categoryTextTitleView: TextView? = null

        @JvmField
        @BindView(R.id.category_top_title_text_view)
        var categoryTopTitleTextView: TextView? = null

        @JvmField
        @BindView(R.id.category_image_view)
        var categoryImageView: ImageView? = null

        @JvmField
        @BindView(R.id.category_text_other_app_view)
        var categoryTextOtherAppView: TextView? = null

        @JvmField
        @BindView(R.id.category_pi_chart)
        var categoryPieChart: PieChart? = null

        @JvmField
        @BindView(R.id.category_text_archived_view)
        var categoryTextArchivedView: TextView? = null

        @JvmField
        @BindView(R.id.category_text_rate_view)
        var categoryTextRateView: TextView? = null

        @JvmField
        @BindView(R.id.category_pro_image_view)
        var categoryProImageView: ImageView? = null

        /**
         * Subscription from the latest bind, kept so the next bind or recycle can dispose it; null
         * after recycling.
         */
        var imageRequest: Disposable? = null

        init {
            ButterKnife.bind(this, itemView)
            // The chart only displays: no hole, description or legend, touch off, white
            // background.
            categoryPieChart?.apply {
                setDrawHoleEnabled(false)
                description.isEnabled = false
                setTouchEnabled(false)
                setBackgroundColor(Color.WHITE)

                setDrawHoleEnabled(false)
                setTransparentCircleRadius(10f)

                legend.isEnabled = false
            }
            // Hidden here and never shown again by this adapter.
            categoryTextOtherAppView?.visibility = View.GONE
        }
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @JvmField
        @BindView(R.id.banner)
        var banner: ImageView? = null

        init {
            ButterKnife.bind(this, itemView)
        }
    }

    /**
     * Called after a row tap with that row's category; does nothing unless a subclass overrides
     * it.
     */
    protected open fun onCategoryClick(category: Category) {
    }
}
