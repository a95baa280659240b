package resources

import link.prirovex.mikanandroid.R

/** Resource ids the shared components read under these names. */
object IconResources {
    @JvmField val labelString: Int = R.string.ui_label_string
}
