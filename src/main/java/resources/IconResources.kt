package resources

import link.prirovex.mikanandroid.R

/** Resource ids the shared components read under these names. */
object IconResources {
    @JvmField val labelString: Int = R.string.ui_label_string
    // the test result header's image by score: the result header's level marks
    @JvmField val resultHigh: Int = R.drawable.great
    @JvmField val resultMiddle: Int = R.drawable.good
    @JvmField val resultLow: Int = R.drawable.bad
    // the result screens' proficiency choice's drop-down arrow
    @JvmField val ic_keyboard_arrow_down: Int = R.drawable.ic_keyboard_arrow_down
}
