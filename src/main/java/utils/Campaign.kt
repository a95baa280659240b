package utils

/**
 * The campaign an older pro screen was opened for (written from its callers: the older subscribe
 * screen, its view model, the pro explain and the limited offer). Also named common.ProExplainEntry.
 */
enum class Campaign {
    NO_CAMPAIGNS,
    LIMITED_OFFER,
}
