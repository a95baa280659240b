/*
 * Binds the header holder's banner ImageView from the row view on construction and fails if
 * R.id.banner is missing. unbind() clears the banner once, and a second call throws
 * IllegalStateException.
 */
package link.prirovex.mikanandroid.ui.home.menus.category_list

import android.view.View
import android.widget.ImageView
import butterknife.Unbinder
import butterknife.internal.Utils
import link.prirovex.mikanandroid.R

/**
 * 別アプリのヘッダービューホルダーのビューバインディング
 */
class `OtherCategoryListAdapter$HeaderViewHolder_ViewBinding`(target: OtherCategoryListAdapter.HeaderViewHolder, view: View) : Unbinder {
    private var target: OtherCategoryListAdapter.HeaderViewHolder?

    init {
        this.target = target
        target.banner = Utils.findRequiredViewAsType(view, R.id.banner, "field 'banner'", ImageView::class.java)
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

        // The reference is dropped first, so a repeated unbind() fails at the check above.
        this.target = null

        target.banner = null
    }
}
