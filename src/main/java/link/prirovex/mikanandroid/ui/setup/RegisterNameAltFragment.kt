package link.prirovex.mikanandroid.ui.setup

import link.prirovex.mikanandroid.R

/** The name page of the alternate setup flow (FlowSwitch on): the same registration under its own heading. */
class RegisterNameAltFragment : RegisterNameFragment() {
    override val titleRes: Int = R.string.register_name_alt_title
}
