/*
 * Holds the string ids for the five remember levels, separate resources from the shorter labels in
 * IconResources.
 */
package res

import link.prirovex.mikanandroid.R

/** Resource ids the shared components read under these names. */
object IconResources2 {
    /**
     * Each field keeps its resource's name without the ui_ prefix.
     */
    @JvmField val remember_level_almost_remember: Int = R.string.ui_remember_level_almost_remember
    @JvmField val remember_level_half_remember: Int = R.string.ui_remember_level_half_remember
    @JvmField val remember_level_not_remember: Int = R.string.ui_remember_level_not_remember
    @JvmField val remember_level_remember: Int = R.string.ui_remember_level_remember
    @JvmField val remember_level_unlearn: Int = R.string.ui_remember_level_unlearn
}
