/*
 * Binds the header holder's banner ImageView from the inflated row when constructed and clears it
 * on unbind, keeping a reference to the holder until then.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.category_list

import android.view.View
import android.widget.ImageView
import butterknife.Unbinder
import butterknife.internal.Utils
import link.prirovex.mikanandroid.R

// ButterKnife finds this class by its name
class `OtherCategoryListAdapter$HeaderViewHolder_ViewBinding`(
  target: OtherCategoryListAdapter.HeaderViewHolder, source: View
) : Unbinder {
  private var target: OtherCategoryListAdapter.HeaderViewHolder?

  init {
    this.target = target

    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ImageView::class.java)
  }

  override fun unbind() {
    // A second unbind finds target already null and throws.
    val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
    this.target = null

    target.banner = null
  }
}
