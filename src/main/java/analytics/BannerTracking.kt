/*
 * Extension functions on EventTracker2 log clicks and impressions of a campaign banner. Both send
 * the same data, location and target and differ only in the action, and only the BUSINESS_CAMPAIGN
 * tier records anything.
 */
package analytics

import plan.PlanTier

/**
 * バナーのクリックをトラッキングする
 *
 * @param bannerType バナータイプ
 */
fun EventTracker2.trackCampaignBannerClick(
    bannerType: PlanTier
) {
    // Every other tier falls to the empty else branch, so nothing is recorded for it.
    when (bannerType) {
        PlanTier.BUSINESS_CAMPAIGN -> {
            this.record(
                action = EventAction.CLICK,
                data = mapOf(
                    "banner_image" to "seasonal_campaign"
                ),
                location = "my_page",
                target = "my_page_seasonal_campaign_banner"
            )
        }

        else -> {
        }
    }
}

/**
 * バナーのインプレッションをトラッキングする
 *
 * @param bannerType バナータイプ
 */
fun EventTracker2.trackCampaignBannerImpression(
    bannerType: PlanTier
) {
    when (bannerType) {
        PlanTier.BUSINESS_CAMPAIGN -> {
            this.record(
                action = EventAction.IMPRESSION,
                data = mapOf(
                    "banner_image" to "seasonal_campaign"
                ),
                location = "my_page",
                target = "my_page_seasonal_campaign_banner",
            )
        }

        else -> {
        }
    }
}
