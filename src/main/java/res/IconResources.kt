package res

import link.prirovex.mikanandroid.R

/** Resource ids the shared components read under these names. */
object IconResources {
    @JvmField val firstButtonLabel: Int = R.string.ui_first_button_label
    @JvmField val outlinedButtonLabel: Int = R.string.ui_outlined_button_label
    @JvmField val secondButtonLabel: Int = R.string.ui_second_button_label
}
