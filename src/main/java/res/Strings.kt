package res

import link.prirovex.mikanandroid.R

/** Resource ids the shared components read under these names. */
object Strings {
    @JvmField val descriptionLabel: Int = R.string.ui_description_label
}
