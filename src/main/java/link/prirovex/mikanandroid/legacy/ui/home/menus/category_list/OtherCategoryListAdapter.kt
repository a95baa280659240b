/*
 * Shows a list of parent categories in a RecyclerView, with header rows counted ahead of them and
 * one row per category. Rows are added by appending categories. Binding a category row fills its
 * texts and flags at once, fetches a presigned image URL on an IO thread and loads the image on
 * the main thread. Those fetches share one disposable set that is cleared when the adapter leaves
 * its RecyclerView, and Picasso loads are cancelled as category rows are recycled. Taps on
 * category rows go to an overridable hook.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.category_list

import android.graphics.Color
import android.graphics.drawable.Drawable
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
import com.squareup.picasso.Picasso
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.data.api.v1.model.ParentCategory
import link.prirovex.mikanandroid.utils.S3Manager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * mode is used only to pick the banner loaded into header rows.
 */
open class OtherCategoryListAdapter(private val activity: FragmentActivity, private val mode: Int) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater
    private val placeholderDrawable: Drawable?
    private val categories = ArrayList<ParentCategory>()
    /**
     * Presigned URLs keyed by adapter position; an entry is written and read back within the same
     * callback.
     */
    private val imageUrls = SparseArray<String>()
    /**
     * Holds every pending URL request started by bindings so they can be cancelled together.
     */
    private val subscriptions = CompositeDisposable()

    /**
     * Called with the tapped category and its androidId; the default does nothing, so subclasses
     * decide what a tap does.
     */
    protected open fun onCategoryClick(parentCategory: ParentCategory, androidId: String) {

    }

    init {
        inflater = LayoutInflater.from(activity)
        placeholderDrawable = ContextCompat.getDrawable(activity, R.drawable.category_mukeo)
    }

    /**
     * Rows below headerCount are headers; with headerCount at 0 the test never holds and every row
     * is a category row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < headerCount) {
            headerViewType
        } else categoryViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            categoryViewType -> {
                val parentCategory = getCategory(position) ?: return
                val categoryViewHolder = holder as OtherAppCategoryViewHolder
                // Color.parseColor throws IllegalArgumentException if bgColor is not a colour
                // string it understands.
                categoryViewHolder.categoryImageView!!.setBackgroundColor(Color.parseColor(parentCategory.bgColor))
                // The pie chart is hidden on every bind, so reused rows never show one.
                categoryViewHolder.categoryPiChart!!.visibility = View.INVISIBLE
                subscriptions.add(
                    S3Manager.createPresignedUrl(activity, activity.getString(R.string.s3_category_image_path) + parentCategory.image)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // A URL that arrives after the holder moved to another position
                            // belongs to its previous category and is dropped.
                            val adapterPosition = holder.getAdapterPosition()
                            if (adapterPosition != position) return@subscribe
                            imageUrls.put(adapterPosition, it)
                            Picasso.get().load(imageUrls.get(adapterPosition))
                                    .placeholder(placeholderDrawable!!)
                                    .fit()
                                    .into(categoryViewHolder.categoryImageView)
                        }, {
                            // On a failed URL request the placeholder is shown, again only while
                            // the holder still sits at the bound position.
                            if (holder.getAdapterPosition() == position) categoryViewHolder.categoryImageView!!.setImageDrawable(placeholderDrawable)
                        })
                )
                categoryViewHolder.categoryTextTitleView!!.text = parentCategory.name

                categoryViewHolder.itemView.setOnClickListener {
                    onCategoryClick(parentCategory, parentCategory.androidId)
                }

                // Word counts of all child categories are added up, for example 3 and 5 give "8";
                // a parent without children shows "0".
                val sum = parentCategory.categories.map { it.wordCount }.sum().toString()
                categoryViewHolder.categoryTextArchivedView!!.text = sum

                // Only the first child category is checked; a parent with no children hides the
                // pro mark.
                categoryViewHolder.categoryProImageView!!.visibility =
                        if (parentCategory.categories.firstOrNull()?.isPro == true) View.VISIBLE else View.GONE

                // Build-variant suffixes are removed from the app id before it is compared with
                // the category's androidId.
                val currentAppId = "link.prirovex.mikanandroid".replace(".prerelease", "")
                        .replace(".debug", "")
                        .replace(".staging", "")

                // The other-app label appears only for categories whose androidId differs from
                // this app id.
                categoryViewHolder.categoryTextOtherAppView!!.visibility =
                        if (currentAppId == parentCategory.androidId) View.GONE else View.VISIBLE
            }
            headerViewType -> {
                val headerViewHolder = holder as HeaderViewHolder
                CategoryTagsFragment.BannerLoader.loadBanner(
                    activity = activity,
                    imageView = headerViewHolder.banner,
                    mode = mode
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            categoryViewType -> {
                val view = inflater.inflate(R.layout.list_row_category, parent, false)
                OtherAppCategoryViewHolder(view)
            }
            headerViewType -> {
                val view = inflater.inflate(R.layout.list_row_category_header, parent, false)
                HeaderViewHolder(view)
            }
            else -> {
                // Any unknown view type falls back to a header row.
                val view = inflater.inflate(R.layout.list_row_category_header, parent, false)
                HeaderViewHolder(view)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is OtherAppCategoryViewHolder) {
            // Cancelling the Picasso load stops an earlier request from filling a view that now
            // shows another category.
            Picasso.get().cancelRequest(holder.categoryImageView!!)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // clear disposes pending URL requests so no callback touches rows after detaching, while
        // leaving the set usable for later binds.
        subscriptions.clear()
    }

    class OtherAppCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        @BindView(R.id.category_image_view)
        var categoryImageView: ImageView? = null
        @JvmField
        @BindView(R.id.category_text_title_view)
        var categoryTextTitleView: TextView? = null
        @JvmField
        @BindView(R.id.category_text_other_app_view)
        var categoryTextOtherAppView: TextView? = null
        @JvmField
        @BindView(R.id.category_pi_chart)
        var categoryPiChart: PieChart? = null
        @JvmField
        @BindView(R.id.category_pro_image_view)
        var categoryProImageView: ImageView? = null
        @JvmField
        @BindView(R.id.category_text_rate_percent_view)
        var categoryTextRatePercentView: TextView? = null
        @JvmField
        @BindView(R.id.category_text_archived_view)
        var categoryTextArchivedView: TextView? = null

        init {
            ButterKnife.bind(this, itemView)
            // The rate percent text is hidden once here and never shown by binding.
            categoryTextRatePercentView!!.visibility = View.GONE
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

    fun addCategories(parentCategories: List<ParentCategory>) {
        // new rows start after the rows already present
        val insertStart = headerCount + categories.size
        categories.addAll(parentCategories)
        // Only the new range is announced; with 4 categories present and 3 added, rows 4 to 6 are
        // inserted.
        notifyItemRangeInserted(insertStart, parentCategories.size)
    }

    fun getCategory(position: Int): ParentCategory {
        // Adapter positions are shifted back by headerCount; a position outside the list throws
        // IndexOutOfBoundsException.
        return categories[position - headerCount]
    }

    override fun getItemCount(): Int {
        return headerCount + categories.size
    }

    companion object {
        /**
         * Number of header rows before the first category; every position mapping in the adapter
         * adds or subtracts it.
         */
        val headerCount = 0

        private val categoryViewType = 0
        private val headerViewType = 1
    }
}
