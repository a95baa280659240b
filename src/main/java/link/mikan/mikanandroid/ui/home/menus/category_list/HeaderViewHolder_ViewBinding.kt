/*
 * Binds the banner ImageView of a header row to HeaderViewHolder.banner by id and clears it on
 * unbind; unbinding twice throws IllegalStateException.
 */
package link.mikan.mikanandroid.ui.home.menus.category_list

import android.view.View
import android.widget.ImageView

import butterknife.Unbinder
import butterknife.internal.Utils

import link.mikan.mikanandroid.R

internal class `CategoryListAdapter$HeaderViewHolder_ViewBinding`(
  target: CategoryListAdapter.HeaderViewHolder?,
  source: View) : Unbinder {
  private var target: CategoryListAdapter.HeaderViewHolder? = target

  init {
    // A null holder throws before the lookup.
    val t = target!!
    t.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ImageView::class.java)
  }

  override fun unbind() {
    val t = this.target
    if (t== null) throw IllegalStateException("Bindings already cleared.")

    t.banner = null

    target = null
  }
}
