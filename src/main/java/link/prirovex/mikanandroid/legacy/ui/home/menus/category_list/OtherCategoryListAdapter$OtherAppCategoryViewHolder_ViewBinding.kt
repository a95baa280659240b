/*
 * Looks up the seven views of a category row by id when constructed and stores each in the
 * matching field of the holder, then nulls all seven fields on unbind. Each lookup fails if the
 * layout lacks that id or the view has another type, so every field is set once construction
 * returns.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.category_list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.github.mikephil.charting.charts.PieChart
import link.prirovex.mikanandroid.R

// ButterKnife finds this class by its name
class `OtherCategoryListAdapter$OtherAppCategoryViewHolder_ViewBinding`(
  target: OtherCategoryListAdapter.OtherAppCategoryViewHolder,
  source: View
) : Unbinder {
  /**
   * Held only between construction and the first unbind.
   */
  private var target: OtherCategoryListAdapter.OtherAppCategoryViewHolder?

  init {
    this.target = target

    // The string argument names the field in the error raised when a view is missing or of the
    // wrong class.
    target.categoryImageView = Utils.findRequiredViewAsType(source, R.id.category_image_view,
        "field 'categoryImageView'", ImageView::class.java)
    target.categoryTextTitleView = Utils.findRequiredViewAsType(source, R.id.category_text_title_view,
        "field 'categoryTextTitleView'", TextView::class.java)
    target.categoryPiChart = Utils.findRequiredViewAsType(source, R.id.category_pi_chart,
        "field 'categoryPiChart'", PieChart::class.java)
    target.categoryTextArchivedView = Utils.findRequiredViewAsType(source, R.id.category_text_archived_view,
        "field 'categoryTextArchivedView'", TextView::class.java)
    target.categoryProImageView = Utils.findRequiredViewAsType(source, R.id.category_pro_image_view,
        "field 'categoryProImageView'", ImageView::class.java)
    target.categoryTextOtherAppView = Utils.findRequiredViewAsType(source, R.id.category_text_other_app_view,
        "field 'categoryTextOtherAppView'", TextView::class.java)
    target.categoryTextRatePercentView = Utils.findRequiredViewAsType(source, R.id.category_text_rate_percent_view,
        "field 'categoryTextRatePercentView'", TextView::class.java)
  }

  override fun unbind() {
    val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
    // Clearing the stored holder first makes a repeated unbind throw instead of nulling the fields
    // twice.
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
