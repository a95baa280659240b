/*
 * Connects the views of a category row to the matching CategoryViewHolder fields, and later
 * disconnects them. The constructor looks up each view by id inside the row view and assigns it to
 * the holder. unbind sets every field back to null and drops the holder, so a second unbind
 * throws.
 */
package link.mikan.mikanandroid.ui.home.menus.category_list

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.github.mikephil.charting.charts.PieChart

import link.mikan.mikanandroid.R

internal class `CategoryListAdapter$CategoryViewHolder_ViewBinding`(
  target: CategoryListAdapter.CategoryViewHolder?,
  source: View) : Unbinder {
  private var target: CategoryListAdapter.CategoryViewHolder? = target

  init {
    // A null holder throws here, before any lookup.
    val t = target!!
    // findRequiredViewAsType throws if the id is missing from source or the view has another type;
    // the string names the field in that error.
    t.categoryImageView = Utils.findRequiredViewAsType(source, R.id.category_image_view, "field 'categoryImageView'",
        ImageView::class.java)
    t.categoryTopTitleTextView = Utils.findRequiredViewAsType(source, R.id.category_top_title_text_view,
        "field 'categoryTopTitleTextView'", TextView::class.java)
    t.categoryTextTitleView = Utils.findRequiredViewAsType(source, R.id.category_text_title_view,
        "field 'categoryTextTitleView'", TextView::class.java)
    t.categoryTextArchivedView = Utils.findRequiredViewAsType(source, R.id.category_text_archived_view,
        "field 'categoryTextArchivedView'", TextView::class.java)
    t.categoryTextRateView = Utils.findRequiredViewAsType(source, R.id.category_text_rate_view, "field 'categoryTextRateView'",
        TextView::class.java)
    t.categoryPieChart = Utils.findRequiredViewAsType(source, R.id.category_pi_chart, "field 'categoryPieChart'",
        PieChart::class.java)
    t.categoryProImageView = Utils.findRequiredViewAsType(source, R.id.category_pro_image_view, "field 'categoryProImageView'",
        ImageView::class.java)
    t.categoryTextOtherAppView = Utils.findRequiredViewAsType(source, R.id.category_text_other_app_view,
        "field 'categoryTextOtherAppView'", TextView::class.java)
  }

  override fun unbind() {
    val t = this.target
    // Guards against a second unbind, since target is cleared at the end.
    if (t== null) throw IllegalStateException("Bindings already cleared.")

    t.categoryImageView = null
    t.categoryTopTitleTextView = null
    t.categoryTextTitleView = null
    t.categoryTextArchivedView = null
    t.categoryTextRateView = null
    t.categoryPieChart = null
    t.categoryProImageView = null
    t.categoryTextOtherAppView = null

    target = null
  }
}
