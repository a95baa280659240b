package shared

import link.prirovex.mikanandroid.R

/** Drawable ids the welcome screen reads under these names. */
object SharedDrawableIds {
    @JvmField val welcomeIllustration: Int = R.drawable.ui_welcome_illustration
}
