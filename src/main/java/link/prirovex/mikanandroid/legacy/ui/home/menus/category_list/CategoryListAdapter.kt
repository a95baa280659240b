/*
 * Shows a list of word categories in a RecyclerView, each row with its title, an image, a pie
 * chart and the share of archived words, after an optional run of header rows that show a banner.
 * Positions below getHeaderCount() are headers and the rest map to the categories list by
 * subtracting that count. Rows appear only after setCategories supplies the list. Each category
 * bind asks S3Manager for a presigned image URL and loads it with Picasso, using itemView.tag to
 * drop results for a row that has since been rebound. Taps go to onCategorySelected, which
 * subclasses override.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.category_list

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

import com.squareup.picasso.Picasso

import java.util.ArrayList

import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.utils.S3Manager

import models.Category

import logging.Logger

import s5.c_2

/**
 * Open so subclasses can react to taps; bannerType is only passed through to the header banner
 * loader.
 */
open class CategoryListAdapter(private val activity: FragmentActivity,
                               private val bannerType: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Image URLs keyed by adapter position
    private val imageUrls = SparseArray<String>()
    /**
     * Built once from the activity and reused by every onCreateViewHolder call.
     */
    private val inflater = LayoutInflater.from(activity)
    private val placeholderDrawable: Drawable?
    private val disposables = bi.a_2()

    /**
     * Null until setCategories runs; meanwhile getItemCount counts only headers and getCategoryAt
     * returns null.
     */
    private var categories: List<Category>? = null

    init {
        placeholderDrawable = ContextCompat.getDrawable(activity, R.drawable.category_mukeo)
    }

    /**
     * Headers come first, then categories: 0 headers plus 12 categories gives 12 rows.
     */
    override fun getItemCount(): Int {
        val headerCount = getHeaderCount()
        val listSize = categories?.size ?: 0
        return headerCount + listSize
    }

    /**
     * With getHeaderCount() returning 0, no position falls below it, so every row is a category.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position < getHeaderCount() -> TYPE_HEADER

            else -> TYPE_CATEGORY
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.q()) {
            TYPE_CATEGORY -> {
                // If no list is set yet, the row keeps whatever it showed before.
                val category: Category = getCategoryAt(position) ?: return
                val categoryHolder = holder as CategoryViewHolder
                categoryHolder.categoryTopTitleTextView?.text = category.title
                // Each bind starts a new presigned URL request; a result that arrives after the
                // holder was rebound to another category is not shown in it.
                categoryHolder.itemView.tag = category
                disposables.a(
                        S3Manager.createPresignedUrl(activity, activity.getString(R.string.s3_child_category_image_path) + category.id + ".png")
                                .M(si.a_2.d())
                                .A(ai.a_2.a())
                                .I({ imageUrl ->
                                    val adapterPosition = position
                                    // The URL is stored under the position this row was bound at.
                                    imageUrls.put(adapterPosition, imageUrl)
                                    // Loads only if the holder still carries this category and a
                                    // placeholder exists; otherwise the URL is stored but not
                                    // shown.
                                    placeholderDrawable?.takeIf { categoryHolder.itemView.tag === category }?.let { placeholder ->
                                        Picasso
                                                .get()
                                                .load(imageUrls.get(adapterPosition))
                                                .i(placeholder)
                                                .d()
                                                .into(categoryHolder.categoryImageView)
                                    }
                                }, {
                                    // On failure the placeholder is shown, but only if the row was
                                    // not rebound in the meantime.
                                    if (categoryHolder.itemView.tag === category) categoryHolder.categoryImageView?.setImageDrawable(placeholderDrawable)
                                }))
                categoryHolder.categoryTextTitleView?.text = category.title
                // The listener is replaced on every bind, so it always captures the category now
                // shown.
                categoryHolder.itemView.setOnClickListener {
                    // Block repeated taps for a short moment
                    categoryHolder.itemView.isClickable = false
                    Handler().postDelayed({
                        categoryHolder.itemView.isClickable = true
                    }, 500)
                    // Runs at once; only further taps within the 500 ms window are ignored.
                    onCategorySelected(category)
                }
                // The chart data is rebuilt on every bind because holders are reused across
                // categories.
                categoryHolder.categoryPieChart?.data = createPieChartData(category)
                categoryHolder.categoryPieChart?.invalidate()
                categoryHolder.categoryPieChart?.f(2000, 2000)
                // Rounded up: 3 archived of 7 words gives 42.86, shown as "43".
                val percent = Math.ceil((category.archivedCount.toDouble() / category.wordCount.toDouble() * 100)).toInt()
                categoryHolder.categoryTextRateView?.text = percent.toString()
                // The same example shows "3/7".
                categoryHolder.categoryTextArchivedView?.text =
                        String.format("%d/%d", category.archivedCount, category.wordCount)

                val isPro = category.isPro
                // GONE also frees the icon's space for non-pro categories.
                categoryHolder.categoryProImageView?.visibility = if (isPro) View.VISIBLE else View.GONE
            }
            TYPE_HEADER -> {
                val headerHolder = holder as HeaderViewHolder
                CategoryTagsFragment.BannerLoader.load(activity, headerHolder.banner, bannerType)
            }
        }
    }

    /**
     * Any unknown view type falls back to a category row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_CATEGORY -> {
                val view = inflater.inflate(R.layout.list_row_category, parent, false)
                CategoryViewHolder(view)
            }
            TYPE_HEADER -> {
                val view = inflater.inflate(R.layout.list_row_category_header, parent, false)
                HeaderViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.list_row_category, parent, false)
                CategoryViewHolder(view)
            }
        }
    }

    fun setCategories(categories: List<Category>) {
        // Kept by reference, so later changes to the caller's list are seen by getCategoryAt.
        this.categories = categories
        J(getHeaderCount(), categories.size)
    }

    fun getCategoryAt(position: Int): Category? {
        val categoryList = categories ?: return null
        // Adapter position minus header count gives the list index; an index past the end makes
        // List.get throw.
        return categoryList[position - getHeaderCount()]
    }

    /**
     * Builds two slices, archived percent and the rest, colored accent and gray_50 in that order.
     */
    private fun createPieChartData(category: Category): PieData {
        val values = ArrayList<PieEntry>()
        val colors = ArrayList<Int>()
        var percent: Int
        try {
            percent = Math.ceil(category.archivedCount.toDouble() / category.wordCount.toDouble() * 100).toInt()
        } catch (e: ArithmeticException) {
            percent = 0
            Logger.log("Zero exception: category.getWordCount().")
        }

        // The second slice fills the circle: 43 archived leaves 57.
        val inversePercent = 100 - percent
        values.add(PieEntry(percent.toFloat(), 0f))
        values.add(PieEntry(inversePercent.toFloat(), 1f))

        val dataSet = PieDataSet(values, "")
        dataSet.F0(0.2f)

        // Colors pair with entries by order, so the first color goes to the archived slice.
        colors.add(ContextCompat.getColor(activity, R.color.accent))
        colors.add(ContextCompat.getColor(activity, R.color.gray_50))
        dataSet.w0(colors)
        dataSet.x0(false)

        val data = PieData(dataSet)
        data.t(c_2())

        return data
    }

    /**
     * Does nothing by default; subclasses override it to handle a tapped category.
     */
    protected open fun onCategorySelected(category: Category) {

    }

    /**
     * Fields stay null until ButterKnife binds them, which is why every use goes through ?. .
     */
    class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @BindView(R.id.category_image_view) @JvmField var categoryImageView: ImageView? = null
        @BindView(R.id.category_top_title_text_view) @JvmField var categoryTopTitleTextView: TextView? = null
        @BindView(R.id.category_text_title_view) @JvmField var categoryTextTitleView: TextView? = null
        @BindView(R.id.category_text_archived_view) @JvmField var categoryTextArchivedView: TextView? = null
        @BindView(R.id.category_text_rate_view) @JvmField var categoryTextRateView: TextView? = null
        @BindView(R.id.category_pi_chart) @JvmField var categoryPieChart: PieChart? = null
        @BindView(R.id.category_pro_image_view) @JvmField var categoryProImageView: ImageView? = null
        @BindView(R.id.category_text_other_app_view) @JvmField var categoryTextOtherAppView: TextView? = null

        init {
            ButterKnife.bind(this, view)
            // The chart is set up once when the holder is created, so a rebind only swaps its
            // data.
            categoryPieChart?.let { chart ->
                chart.isDrawHoleEnabled = false
                chart.description.g(false)
                chart.setTouchEnabled(false)
                chart.setBackgroundColor(Color.WHITE)
                chart.isDrawHoleEnabled = false
                chart.transparentCircleRadius = 10f
                val l = chart.legend
                l.g(false)
            }
            // The other-app label is hidden on every category row.
            categoryTextOtherAppView?.visibility = View.GONE
        }
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @BindView(R.id.banner) @JvmField var banner: ImageView? = null

        init {
            ButterKnife.bind(this, view)
        }
    }

    companion object {

        /**
         * View type values returned by getItemViewType and matched in onCreateViewHolder and
         * onBindViewHolder.
         */
        private val TYPE_CATEGORY = 0
        private val TYPE_HEADER = 1
        /**
         * Returns 0, so the header branch is never taken and categories start at position 0.
         */
        fun getHeaderCount(): Int {
            return 0
        }
    }
}
