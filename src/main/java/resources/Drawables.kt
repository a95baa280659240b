package resources

import link.prirovex.mikanandroid.R

/** Drawable ids the page-info components read under these names. */
object Drawables {
    @JvmField val PageInfoShelfImage: Int = R.drawable.ui_page_info_shelf_image
}
