/*
 * Looks up the category list page's views in the inflated view when the binding is constructed,
 * and clears them on unbind.
 */
package link.mikan.mikanandroid.ui.home.menus.category_list

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

import butterknife.Unbinder
import butterknife.internal.Utils

import link.mikan.mikanandroid.R

/** ButterKnife binding of the category tags' category list page (written from its @BindView fields). */
class `CategoryTagsFragment$CategoryListFragment_ViewBinding`(
  target: CategoryTagsFragment.CategoryListFragment,
  source: View) : Unbinder {
  private var target: CategoryTagsFragment.CategoryListFragment? = target

  init {
    // findRequiredViewAsType throws when the id is absent or the view has another type, so a
    // returned binding has both fields set.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView::class.java)
    target.banner = Utils.findRequiredViewAsType(source, R.id.category_banner, "field 'banner'", ImageView::class.java)
  }

  override fun unbind() {
    // The held target is nulled before the fields, so a second unbind finds null and throws.
    val t = this.target ?: throw IllegalStateException("Bindings already cleared.")
    this.target = null
    t.list = null
    t.banner = null
  }
}
