package res

import link.prirovex.mikanandroid.R

/** Resource ids the shared components read under these names. */
object Drawables {
    @JvmField val badgeIcon: Int = R.drawable.ui_badge_icon
}
