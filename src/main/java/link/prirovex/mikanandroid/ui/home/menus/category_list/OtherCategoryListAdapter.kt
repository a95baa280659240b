/*
 * RecyclerView adapter that lists parent categories after headerCount leading header rows. Each
 * category row shows a background colour, a name, a summed word count, a pro mark and an other-app
 * label. Rows are appended through addParentCategories, and every category index is offset by
 * headerCount. For each bound row, the image path becomes a presigned URL fetched on the io
 * scheduler, and Picasso loads it on the main thread. Those subscriptions share one
 * CompositeDisposable that is cleared when the adapter detaches, Picasso requests are cancelled
 * when a row is recycled, and row taps go to the overridable onItemClick.
 */
package link.prirovex.mikanandroid.ui.home.menus.category_list

import android.graphics.Color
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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.ParentCategory
import link.prirovex.mikanandroid.utils.S3Manager
import link.mikan.mikanandroid.ui.home.menus.category_list.CategoryTagsFragment

/**
 * sourceMode is passed unchanged to the banner loader for header rows.
 */
open class OtherCategoryListAdapter(private val activity: FragmentActivity, private val sourceMode: Int) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(activity)
    private val placeholderDrawable = ContextCompat.getDrawable(activity, R.drawable.category_mukeo)
    private val parentCategories: MutableList<ParentCategory> = arrayListOf()
    /**
     * Keyed by adapter position; each successful fetch overwrites the entry for its position and
     * reads it straight back for Picasso.
     */
    private val imageUrls = SparseArray<String>()
    private val disposables = CompositeDisposable()

    /**
     * Positions below headerCount are headers; for example, with headerCount 1, position 0 is a
     * header and position 1 is the first category.
     */
    override fun getItemViewType(position: Int) =
            if (position < headerCount) viewTypeHeader else viewTypeCategory

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            viewTypeCategory -> {
                val category = getParentCategory(position) ?: return
                val viewHolder = holder as OtherCategoryListAdapter.OtherAppCategoryViewHolder

                // Bg color
                viewHolder.categoryImageView!!.setBackgroundColor(Color.parseColor(category.bgColor))

                // Category Rate
                viewHolder.categoryPiChart!!.visibility = View.INVISIBLE

                // AsyncLoad to ImageView
                val image = "${activity.getString(R.string.s3_category_image_path)}${category.image}"

                // The URL fetch runs off the main thread and the result is applied on it. The
                // subscriptions are cleared when the adapter leaves its list.
                disposables.add(S3Manager.createPresignedUrl(activity, image)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer { url ->
                            val adapterPosition = holder.adapterPosition
                            // A URL that arrives after the holder moved to another position
                            // belongs to its previous category and is dropped.
                            if (adapterPosition != position) return@Consumer
                            imageUrls.put(adapterPosition, url)
                            Picasso.get()
                                    .load(imageUrls.get(adapterPosition))
                                    .placeholder(placeholderDrawable!!)
                                    .fit()
                                    .into(viewHolder.categoryImageView)
                        }, Consumer {
                            // ダウンロードに失敗したらプレースホルダー画像を表示する
                            if (holder.adapterPosition == position) viewHolder.categoryImageView!!.setImageDrawable(placeholderDrawable)
                        })
                )

                // Text Title Category
                viewHolder.categoryTextTitleView!!.text = category.name

                // The listener captures this bind's category, and a rebind replaces it, so a
                // reused row reports its current category.
                viewHolder.itemView.setOnClickListener {
                    this.onItemClick(category, category.androidId)
                }

                // Archived Total
                val totalWordCount = category.categories.map { it.wordCount }.sum()
                // Sum of wordCount over all child categories; for example, children with 120 and
                // 30 words show "150", and no children show "0".
                viewHolder.categoryTextArchivedView!!.text = totalWordCount.toString()

                // Pro image
                val isPro = category.categories.firstOrNull()?.isPro == true
                // Only the first child's isPro is read; an empty child list hides the pro mark.
                viewHolder.categoryProImageView!!.visibility =
                        if(isPro) View.VISIBLE else View.GONE

                // Other App image
                val targetAndroidId = "link.prirovex.mikanandroid"
                        .replace(".prerelease", "")
                        .replace(".debug", "")
                        .replace(".staging", "")
                // The label is hidden only when the category's androidId equals this app's package
                // name after the suffix text is removed; any other id shows it.
                viewHolder.categoryTextOtherAppView!!.visibility =
                        if(targetAndroidId == category.androidId) View.GONE else View.VISIBLE
                return
            }
            viewTypeHeader -> {
                val viewHolder = holder as HeaderViewHolder
                CategoryTagsFragment.CategoryPagerAdapter.loadBanner(activity, viewHolder.banner, sourceMode)
                return
            }
        }
    }

    /**
     * Any unknown view type falls back to a header row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when(viewType) {
        viewTypeCategory -> OtherAppCategoryViewHolder(inflater.inflate(R.layout.list_row_category, parent, false))
        viewTypeHeader -> HeaderViewHolder(inflater.inflate(R.layout.list_row_category_header, parent, false))
        else -> HeaderViewHolder(inflater.inflate(R.layout.list_row_category_header, parent, false))
    }

    /**
     * Cancelling keeps a pending image load from landing in a reused ImageView; the URL
     * subscription lives on until detach, and its position check drops stale results.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is OtherAppCategoryViewHolder) {
            Picasso.get().cancelRequest(holder.categoryImageView!!)
        }
    }

    /**
     * clear() disposes all pending URL fetches but leaves the container usable, so binding still
     * works after the adapter reattaches.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        disposables.clear()
    }

    fun addParentCategories(parentCategories: List<ParentCategory>) {
        // The start is computed before addAll; for example, with 5 categories and headerCount 0,
        // adding 3 notifies positions 5 to 7.
        val start = headerCount + this.parentCategories.size
        this.parentCategories.addAll(parentCategories)
        // Notifies only the inserted range, starting after the rows already shown.
        notifyItemRangeInserted(start, parentCategories.size)
    }

    /**
     * A position below headerCount gives a negative index and throws, so callers must pass
     * category positions only.
     */
    fun getParentCategory(position: Int): ParentCategory? {
        return parentCategories[position - headerCount]
    }

    override fun getItemCount(): Int {
        return headerCount + parentCategories.size
    }

    /**
     * Called with the tapped row's category and its androidId; does nothing unless a subclass
     * overrides it.
     */
    protected open fun onItemClick(parentCategory: ParentCategory, androidId: String) {

    }

    /**
     * ButterKnife fills banner in the constructor, so it is set before the holder is first bound.
     */
    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @JvmField
        @BindView(R.id.banner)
        var banner: ImageView? = null

        init {
            ButterKnife.bind(this, view)
        }
    }

    /**
     * ButterKnife.bind in init sets every field; the rate percent text is then hidden, and
     * onBindViewHolder does not change it.
     */
    class OtherAppCategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        @JvmField
        @BindView(R.id.category_image_view)
        var categoryImageView: ImageView? = null

        @JvmField
        @BindView(R.id.category_text_title_view)
        var categoryTextTitleView: TextView? = null

        @JvmField
        @BindView(R.id.category_pi_chart)
        var categoryPiChart: PieChart? = null

        @JvmField
        @BindView(R.id.category_text_archived_view)
        var categoryTextArchivedView: TextView?= null

        @JvmField
        @BindView(R.id.category_pro_image_view)
        var categoryProImageView: ImageView? = null

        @JvmField
        @BindView(R.id.category_text_other_app_view)
        var categoryTextOtherAppView: TextView?= null

        @JvmField
        @BindView(R.id.category_text_rate_percent_view)
        var categoryTextRatePercentView: TextView?= null

        init {
            ButterKnife.bind(this, view)
            categoryTextRatePercentView!!.visibility = View.GONE
        }
    }

    /**
     * The two view type ids must differ; headerCount sets how many leading rows are headers and
     * offsets every category index.
     */
    companion object {
        private val viewTypeCategory = 0
        private val viewTypeHeader = 1
        val headerCount = 0
    }
}
