/*
 * Models the three home banner variants. Each variant builds its impression event from its own
 * logging key.
 */
package app.home

import app.analytics.events.BookListProBannerImpression

sealed class HomeBannerUiState {
    /**
     * Each subclass sets this once, when the object is created, from its constructor key, so equal
     * keys produce equal impressions.
     */
    abstract val impression: BookListProBannerImpression

    data class HomeLiteBannerUiState(val logImpressionKey: String) : HomeBannerUiState() {
        override val impression: BookListProBannerImpression =
            BookListProBannerImpression(logImpressionKey)
    }

    data class HomePremiumBannerUiState(val logImpressionKey: String) : HomeBannerUiState() {
        override val impression: BookListProBannerImpression =
            BookListProBannerImpression(logImpressionKey)
    }

    data class HomeSeasonalCampaignBannerUiState(val logImpressionKey: String) :
        HomeBannerUiState() {
        /**
         * Unlike the lite and premium variants, this one passes a second argument to the
         * impression event.
         */
        override val impression: BookListProBannerImpression =
            BookListProBannerImpression(logImpressionKey, "booklist_seasonal_campaign_banner")
    }
}
