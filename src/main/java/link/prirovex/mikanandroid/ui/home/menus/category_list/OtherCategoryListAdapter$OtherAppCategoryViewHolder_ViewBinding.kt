/*
 * Fills the seven view fields of a category row holder by finding each id in the row view.
 * findRequiredViewAsType fails when a view is absent or has another type. The holder is kept until
 * unbind(), which nulls every field and the kept reference. Calling unbind() twice throws
 * IllegalStateException because the reference is already gone.
 */
package link.prirovex.mikanandroid.ui.home.menus.category_list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.github.mikephil.charting.charts.PieChart
import link.prirovex.mikanandroid.R

/**
 * 別アプリのカテゴリビューホルダーのビューバインディング
 */
class `OtherCategoryListAdapter$OtherAppCategoryViewHolder_ViewBinding`(target: OtherCategoryListAdapter.OtherAppCategoryViewHolder, view: View) : Unbinder {
    private var target: OtherCategoryListAdapter.OtherAppCategoryViewHolder?

    init {
        this.target = target

        // Each quoted field name is used only in the failure message when its view lookup fails.
        target.categoryImageView = Utils.findRequiredViewAsType(view, R.id.category_image_view, "field 'categoryImageView'", ImageView::class.java)
        target.categoryTextTitleView = Utils.findRequiredViewAsType(view, R.id.category_text_title_view, "field 'categoryTextTitleView'", TextView::class.java)
        target.categoryPiChart = Utils.findRequiredViewAsType(view, R.id.category_pi_chart, "field 'categoryPiChart'", PieChart::class.java)
        target.categoryTextArchivedView = Utils.findRequiredViewAsType(view, R.id.category_text_archived_view, "field 'categoryTextArchivedView'", TextView::class.java)
        target.categoryProImageView = Utils.findRequiredViewAsType(view, R.id.category_pro_image_view, "field 'categoryProImageView'", ImageView::class.java)
        target.categoryTextOtherAppView = Utils.findRequiredViewAsType(view, R.id.category_text_other_app_view, "field 'categoryTextOtherAppView'", TextView::class.java)
        target.categoryTextRatePercentView = Utils.findRequiredViewAsType(view, R.id.category_text_rate_percent_view, "field 'categoryTextRatePercentView'", TextView::class.java)
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

        // Clearing the reference before the fields makes a repeated unbind() stop at the null
        // check instead of clearing fields again.
        this.target = null

        target.categoryImageView = null
        target.categoryTextTitleView = null
        target.categoryPiChart = null
        target.categoryTextArchivedView = null
        target.categoryProImageView = null
        target.categoryTextOtherAppView = null
        target.categoryTextRatePercentView = null
    }
}
