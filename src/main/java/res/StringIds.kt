package res

import link.prirovex.mikanandroid.R

/** Resource ids the shared components read under these names. */
object StringIds {
    @JvmField val confirmLabel: Int = R.string.ui_confirm_label
    @JvmField val dismissLabel: Int = R.string.ui_dismiss_label
    @JvmField val resultImageDescription: Int = R.string.result_image_description
}
