package common

import link.prirovex.mikanandroid.R

/** String resource ids the shared personalize parts read under these names (app/reading/PersonalizeSwitch). */
object CommonStringIds {
    @JvmField val switchLabel: Int = R.string.personalize_switch_label
}
