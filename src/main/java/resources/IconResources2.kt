package resources

import link.prirovex.mikanandroid.R

/** Resource ids the shared components read under these names. */
object IconResources2 {
    @JvmField val description: Int = R.string.ui_description
    @JvmField val title: Int = R.string.ui_title
}
