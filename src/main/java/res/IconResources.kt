/*
 * Holds string resource ids, not icons, under the names the shared components read: button labels,
 * remember-level labels and a count label.
 */
package res

import link.prirovex.mikanandroid.R

/** Resource ids the shared components read under these names. */
object IconResources {
    @JvmField val firstButtonLabel: Int = R.string.ui_first_button_label
    @JvmField val outlinedButtonLabel: Int = R.string.ui_outlined_button_label
    @JvmField val secondButtonLabel: Int = R.string.ui_second_button_label
    /**
     * These remember labels are separate resources from the remember_level_ strings in
     * IconResources2.
     */
    @JvmField val rememberLabel: Int = R.string.ui_remember_label
    @JvmField val almostRememberLabel: Int = R.string.ui_almost_remember_label
    @JvmField val halfRememberLabel: Int = R.string.ui_half_remember_label
    @JvmField val notRememberLabel: Int = R.string.ui_not_remember_label
    @JvmField val unlearnLabel: Int = R.string.ui_unlearn_label
    @JvmField val bookmarkedLabel: Int = R.string.ui_bookmarked_label
    @JvmField val omakaseLabel: Int = R.string.ui_omakase_label
    @JvmField val omakaseIconLabel: Int = R.string.ui_omakase_icon_label
    /**
     * The field name drops the ui_ prefix of its resource.
     */
    @JvmField val countLabel: Int = R.string.ui_count_label
}
