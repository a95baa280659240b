/*
 * Maps each plan type to the drawable id of its label.
 */
package app.home

import link.prirovex.mikanandroid.DrawableIds

enum class PlanType(val labelDrawableId: Int) {
    LITE(DrawableIds.labelLite),
    PREMIUM(DrawableIds.labelPremium),
}
