/*
 * Holds string resource ids from R under the names callers read them by.
 */
package app.res

import link.prirovex.mikanandroid.R

/** Resource ids the shared components read under these names. */
object IconResources2 {
    @JvmField val messageCardLabel: Int = R.string.ui_message_card_label
    @JvmField val proficiencyAlmostRemember: Int = R.string.ui_proficiency_almost_remember
    @JvmField val proficiencyHalfRemember: Int = R.string.ui_proficiency_half_remember
    @JvmField val proficiencyNotRemember: Int = R.string.ui_proficiency_not_remember
    @JvmField val proficiencyRemember: Int = R.string.ui_proficiency_remember
    @JvmField val proficiencyUnlearn: Int = R.string.ui_proficiency_unlearn
}
