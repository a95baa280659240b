package app.util

/**
 * Which sales campaign a subscribe screen is opened for; passed as an intent extra.
 * Written from its callers (SubscribeActivity.createIntent).
 */
enum class CampaignStatus {
    NO_CAMPAIGNS,
}
