/*
 * Ties each plan tier to a numeric id and a drawable resource; the ids run 0 to 5 and then 7 to 9,
 * so none is 6.
 */
package plan

import link.prirovex.mikanandroid.DrawableIds

enum class PlanTier(val id: Int, val resourceId: Int) {
    LITE(0, DrawableIds.lite),
    LITE_INFO(1, DrawableIds.liteInfo),
    PREMIUM(2, DrawableIds.premium),
    PREMIUM_INFO(3, DrawableIds.premiumInfo),
    HOW_TO_USE(4, DrawableIds.howToUse),
    BUSINESS_CAMPAIGN(5, DrawableIds.businessCampaign),
    SUCCESS_EXPERIENCE_PAGE(7, DrawableIds.successExperiencePage),
    PRIROVEX_CLIPS(8, DrawableIds.prirovexClips),
    COACHING_PR(9, DrawableIds.coachingPr);

    companion object
}
