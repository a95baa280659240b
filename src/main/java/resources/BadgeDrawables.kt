package resources

import link.prirovex.mikanandroid.R

/** The study mode card's corner badges (app/brabebex/ModeSelector): the sentence mode's own, and the one the others share. */
object BadgeDrawables {
    @JvmField val sentenceBadge: Int = R.drawable.home_label_premium
    @JvmField val defaultBadge: Int = R.drawable.mode_badge
}
