/*
 * Looks up the one-tag page's list, progress bar and banner in the inflated view when the binding
 * is constructed, and clears all three on unbind.
 */
package link.mikan.mikanandroid.ui.home.menus.category_list

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView

import butterknife.Unbinder
import butterknife.internal.Utils

import link.mikan.mikanandroid.R

/** ButterKnife binding of the category tags' page of one tag (written from its @BindView fields). */
class `CategoryTagsFragment$OtherCategoryListFragment_ViewBinding`(
  target: CategoryTagsFragment.OtherCategoryListFragment,
  source: View) : Unbinder {
  private var target: CategoryTagsFragment.OtherCategoryListFragment? = target

  init {
    // Each lookup throws when its id is missing or has the wrong view type, so construction fails
    // before any half-bound page is returned.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView::class.java)
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar::class.java)
    target.banner = Utils.findRequiredViewAsType(source, R.id.category_banner, "field 'banner'", ImageView::class.java)
  }

  override fun unbind() {
    // unbind works once: the target is dropped first, and any later call throws.
    val t = this.target ?: throw IllegalStateException("Bindings already cleared.")
    this.target = null
    t.list = null
    t.progressBar = null
    t.banner = null
  }
}
